/*
 * Submits the account-add request built from the previous screen's extras, then lets the user
 * either finish or go back to add another account. onStartConn sends NA0013 with the account,
 * password, alias, SMS code and flow number. submitCallback either shows a password failure
 * message and logs out, or opens the returned sql value through BtwapUtils and calls
 * fetchUserInfo, which copies SJ1001 fields into CcbApplication.jsonResults(). The 完成 button saves
 * id1 and id2 as account keys and requests NP0001; listCallback stores the returned accList,
 * broadcasts com.symetor.backData and closes. Back, the title back button and 继续添加 all go through
 * returnToMain.
 */
package com.symetor.account.addaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpResult;
import com.symetor.setting.RequestHelper;
import com.symetor.setting.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正常活期/定期储蓄账户添加成功结果界面
 */

public class AddDepositAccountSuccessActivity extends CcbBaseAct {
    //账户
    private String account;
    //别名
    private String accountAlias;
    //账户密码
    private String password;
    //动态密码
    private String valCode;
    /**
     * Sent as flowNo in NA0013.
     */
    private String smsFlowNo;
    private String msgIndex;

    /**
     * From the id1 extra; saved as an account key only when custId is also non-null.
     */
    private String branchId;
    /**
     * From the id2 extra, which the previous screen fills from its getId().
     */
    private String custId;

    private RequestInfo submitRequest = new RequestInfo();
    private EbsBaseHandler submitCallback = new EbsBaseHandler(submitRequest) {
        @Override
        protected void handleRightJson(JSONObject rightJson) throws JSONException {
            // The errCode text test covers the whole reply, so a value containing it also counts
            // as an error.
            boolean isErrCode = rightJson.toString().contains("errCode");
            if (isErrCode) {
                handleDefaultErr(rightJson);
            } else {
                JSONArray array = rightJson.getJSONArray("response");
                JSONObject resultJsonObj = (JSONObject) array.get(0);
                JSONObject result = resultJsonObj.getJSONObject("result");
                String flag = result.getString("alertFlag");
                // Flags "1" and "2" both mean the password check failed; any other value,
                // including null, counts as success.
                if (flag != null && ("1".equals(flag) || "2".equals(flag))) {
                    RequestHelper.showMessageDialog("", "账户密码验证不成功，为以下原因造成： 1.您输入的账户密码有误。" +
                            "2.您输入的账户密码过于简单或与证件部分号码相同，为保障您的资金安全，请到柜台或ATM修改后重新办理此业务。");

                    ((CcbApplication) AddDepositAccountSuccessActivity.this.getApplication())
                            .logout(AddDepositAccountSuccessActivity.this.getId());
                    // Returning here skips the doAfter200 call below, so it runs only on the error
                    // and success paths.
                    return;
                } else {
                    String sql = result.getString("sql");
                    // The sql value is passed straight to BtwapUtils.openUrl with this activity.
                    BtwapUtils.openUrl(sql, AddDepositAccountSuccessActivity.this);

                    // Session data is refreshed only after a successful add.
                    fetchUserInfo();
                }
            }
            doAfter200(!isErrCode);
        }
    };

    private RequestInfo listRequest = new RequestInfo();
    private EbsBaseHandler listCallback = new EbsBaseHandler(listRequest) {
        @Override
        protected void handleRightJson(JSONObject rightJson) throws JSONException {
            boolean isErrCode = rightJson.toString().contains("errCode");
            if (isErrCode) {
                handleDefaultErr(rightJson);
            } else {
                List<JSONObject> cards = new ArrayList<JSONObject>();

                JSONArray array = rightJson.getJSONArray("response");
                JSONObject resultJsonObj = (JSONObject) array.get(0);
                JSONObject result = resultJsonObj.getJSONObject("result");
                // When the result has no accList, nothing is saved or broadcast and the screen
                // stays open.
                if (result.has("accList")) {
                    JSONArray list = result.getJSONArray("accList");
                    for(int i = 0; i < list.length(); ++i) {
                        JSONObject card = (JSONObject) list.get(i);
                        cards.add(card);
                    }

                    CcbApplication app = (CcbApplication) AddDepositAccountSuccessActivity.this.getApplicationContext();
                    // The saved list holds the response entries in order.
                    app.saveCards(cards);

                    Intent intent = new Intent("com.symetor.backData");
                    intent.putExtra("newly", "1");
                    // The newly extra set to "1" marks this broadcast as following a new account.
                    AddDepositAccountSuccessActivity.this.mContext.sendBroadcast(intent);

                    // Closes only after the cards are saved and the broadcast is sent.
                    AddDepositAccountSuccessActivity.this.finish(null);
                }
            }
        }
    };

    private static List<JSONObject> cachedCards = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // These keys match the extras that AddDepositAccountActivity puts before starting this
        // screen.
        account = intent.getStringExtra("account");
        accountAlias = intent.getStringExtra("name");
        password = intent.getStringExtra("password");
        valCode = intent.getStringExtra("code");
        smsFlowNo = intent.getStringExtra("smsFlowNo");
        msgIndex = intent.getStringExtra("msgIndex");
        branchId = intent.getStringExtra("id1");
        custId = intent.getStringExtra("id2");

        setContentView(R.layout.account_addaccount_success);
        mContext = this;

        initTitleBar();

        TextView title = (TextView) findViewById(R.id.ccb_title_text);
        title.setText("新增储蓄账户");

        // Shows the action bar with the finish button and hides the content layout.
        findViewById(R.id.tv_addaccount_actionbar).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_addaccount_success_content).setVisibility(View.GONE);
        Button btnFinished = (Button) findViewById(R.id.tv_acb_next);
        btnFinished.setText("完成");
        btnFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> keys = new ArrayList<String>(2);
                // Keys are saved only as a pair, branchId first, so a missing id1 or id2 saves
                // nothing.
                if (branchId != null && custId != null) {
                    keys.add(branchId);
                    keys.add(custId);
                    CcbApplication app = (CcbApplication) getApplicationContext();
                    app.saveAccountKeys(keys);
                }
                keys.clear();

                // The card list is requested whether or not keys were saved.
                loadCardList();
            }
        });

        Button btnMainActivity = (Button) findViewById(R.id.btn_cfm);
        btnMainActivity.setText("继续添加");
        btnMainActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToMain();
            }
        });


    }

    private void initTitleBar(){
        TextView title = (TextView) findViewById(R.id.ccb_title_text);
        title.setText("新增储蓄账户");
        View leftBtn = findViewById(R.id.ccb_title_left_btn);
        leftBtn.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
        // The default back drawable stays unless the theme resolves the attribute to something
        // other than -1.
        int resId=ThemeManager.getInstance().resolveAttrId(R.attr.themeTitlebarLeftBtnBack,this);
        if(resId!=-1) {
            leftBtn.setBackgroundResource(resId);
            Log.e("","success render left back btn in "+this);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToMain();
            }
        });
        View menuBtn = findViewById(R.id.ccb_title_right_btn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CcbApplication) getApplication()).menuHelper.showMenu();
            }
        });
    }

    private void returnToMain() {
        // Clears the logged-in flag before reopening the main add-account screen and closing this
        // one.
        CcbApplication.jsonResults().setLoggedIn(false);
        startActivity(new Intent(mContext, AddAccountMainActivity.class));
        finish(null);
    }

    @Override
    public void onStartConn() {
        submitRequest.handler = submitCallback;
        submitRequest.parserClass = CommonOperation.class.getName();
        HashMap body_params = new HashMap();
        body_params.put("txCode", "NA0013");
        body_params.put("accNo", account);
        // The password and code entered on the previous screen go out in this one request.
        body_params.put("password", password);
        body_params.put("accAlias", accountAlias);
        body_params.put("addFlag", "1");
        body_params.put("valCode", valCode);
        body_params.put("flowNo", smsFlowNo);
        // addFlag and valFlag are both fixed at "1" for this flow.
        body_params.put("valFlag", "1");
        submitRequest.body = body_params;
        RequestQueue.getInstance().submit((Object) submitRequest);
    }


    @Override
    public boolean handleBack(String key, int keyCode, KeyEvent event) {
        // Hardware back ends on the same main screen as the title back button and 继续添加.
        returnToMain();
        return true;
    }

    private void loadCardList() {
        listRequest.parserClass = CommonOperation.class.getName();
        listRequest.handler = listCallback;
        HashMap body_params = new HashMap();
        body_params.put("txCode", "NP0001");
        // Type "0" is the only filter this screen sends for the card list.
        body_params.put("type", "0");
        body_params.put("", "");
        listRequest.body = body_params;
        RequestQueue.getInstance().submit((Object) listRequest);
    }

    private void fetchUserInfo() {
        // This handler overrides the base error hooks with empty bodies, so connection, parse and
        // default errors pass silently.
        CcbBaseHandler countryHandler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject rightJson) throws JSONException {
                if (rightJson != null) {
                    // getBoolean throws JSONException when SUCCESS is absent or not boolean.
                    boolean result = rightJson.getBoolean("SUCCESS");
                    if (result) {
                        // Each missing key is stored as an empty string rather than left
                        // unchanged.
                        String sessionKey = rightJson.has("SKEY") ? rightJson.getString("SKEY") : "";
                        String stockCardFlag = rightJson.has("STOCK_CARD_FLAG") ? rightJson.getString("STOCK_CARD_FLAG") : "";
                        String stockCardBranchId = rightJson.has("STOCK_CARD_BRANCHID") ? rightJson.getString("STOCK_CARD_BRANCHID") : "";
                        String stockCard = rightJson.has("STOCK_CARD") ? rightJson.getString("STOCK_CARD") : "";
                        String ecifCustNo = rightJson.has("ECIF_CUST_NO") ? rightJson.getString("ECIF_CUST_NO") : "";

                        CcbApplication.jsonResults().setSessionKey(sessionKey);
                        CcbApplication.jsonResults().setStockCardBranchId(stockCardBranchId);
                        CcbApplication.jsonResults().setStockCardFlag(stockCardFlag);
                        CcbApplication.jsonResults().setStockCard(stockCard);
                        CcbApplication.jsonResults().setEcifCustNo(ecifCustNo);
                        // The stock card and its branch are written twice, once as stock values
                        // and once as the card and branch caches.
                        CcbApplication.jsonResults().setCardNoCache(stockCard);
                        CcbApplication.jsonResults().setBranchIdCache(stockCardBranchId);
                        Logger.error("-----" + rightJson.names() + "---------");

                    } else {
                        // handleDefaultErr is overridden empty below, so a false SUCCESS is only
                        // logged.
                        handleDefaultErr(rightJson);
                        Logger.error(rightJson.toString());
                    }

                }
            }

            @Override
            public void handleDefaultErr(JSONObject rightJson) throws JSONException {
            }

            @Override
            protected void handleConnException(HttpResult connResult) {
            }

            @Override
            protected void handlerDefault(int code) {
            }

            @Override
            protected void handleParseException(Exception e) {
            }

            @Override
            protected void keepCCBAlive(Context mContext) {
                // Replaces the base keep-alive behaviour with a log line only.
                Logger.debug("-------免登录特殊处理不发会话保持---------");
            }
        };

        Map body_params = new HashMap();
        // Uses upper-case keys and is sent through AnnuitySmsHelper to AnnuityUrls.url, not
        // through RequestQueue like the other requests.
        body_params.put("TXCODE", "SJ1001");
        body_params.put("MOBIL_NO", CcbApplication.jsonResults().getMobileNo());
        body_params.put("PT_STYLE", "3");
        body_params.put("ECTIP_SKEY", CcbApplication.jsonResults().getEctipSkey());
        body_params.put("CCB_IBSVersion", "V5");
        AnnuitySmsHelper.sendDelayedRequest(mContext, body_params, 0, countryHandler, false, AnnuityUrls.url);
    }
}
