/*
 * Shows the comprehensive-query menu for two-way metal trading, and fills the list only after the
 * user's signing check passes. onStartConn queues work through
 * AnnuitySmsHelper.setPendingTransfer. For login type "1", it first sends SJ7048, whose handler
 * stores the branch code and calls queryBranch only when a card code comes back. Other login types
 * call queryBranch directly. queryBranch sends SJ7003, and its handler shows a signing warning or
 * an error dialog, or, on sign status "00", stores the account number and installs a
 * QueryMenuAdapter. Both handlers are built in initViews, so the requests rely on onCreate having
 * run first.
 */
package com.symetor.foreign.twowaytrade.mixquery;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.twowaytrade.SigningWarning;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NobleMetalMixQueryAct extends CcbBaseAct {

    private ListView listView = null;
    private int[] icons = null;
    private String[] titles = null;
    /**
     * Set only from a successful SJ7003 reply with sign status "00", then passed to the menu
     * adapter.
     */
    private String accNo = null;

    /**
     * Handles the SJ7048 reply and is used only on the login type "1" path.
     */
    private EbsBaseHandler signStatusCallback = null;
    private EbsBaseHandler branchCallback = null;   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twowaytrade_mixquery_query_menu);
        super.useDefaultTitle("综合查询", false, true);
        initViews();
    }

    private void initViews() {
        icons = new int[] { R.drawable.hold_position, R.drawable.pending_order, R.drawable.transaction_succ };
        titles = new String[] { "持仓查询", "挂单查询", "成交查询" };
        listView = (ListView) findViewById(R.id.twowaytrade_mixquery_query_menu_list);

        signStatusCallback = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject result) throws JSONException {
                // A missing SUCCESS key makes getBoolean throw JSONException, which
                // handleRightJson declares.
                boolean flag = result.getBoolean("SUCCESS");
                if (!flag) {
                    handleDefaultErr(result);
                    doAfter200(flag);
                } else {
                    // getString throws if either key is absent. An empty card code ends the flow
                    // here, with no branch query and no menu.
                    String stock_card_code = result.getString("stock_card_code");
                    String branchCode = result.getString("branchCode");
                    CcbApplication.jsonResults().currentTitle(branchCode);
                    if (!AppHelper.isNullOrEmpty(stock_card_code)) {
                        queryBranch();
                    }
                }
            }
        };

        branchCallback = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject result2) throws JSONException {
                boolean flag2 = result2.getBoolean("SUCCESS");
                if (!flag2) {
                    // A missing ERRORCODE is treated as empty, which leads to the default error
                    // handling below.
                    String errorCode = null;
                    if (result2.has("ERRORCODE")) {
                        errorCode = result2.getString("ERRORCODE");
                    } else {
                        errorCode = "";
                    }
                    // Each known code gets its own reaction: the signing warning with the stored
                    // account and mobile number, a not-opened-card message, or a dialog dismissed
                    // by its confirm button. Of these four branches, only the first leaves
                    // doAfter200 uncalled.
                    if ("0450EPM00007".equals(errorCode)) {
                        SigningWarning.showSigningWarning(NobleMetalMixQueryAct.this.mContext, CcbApplication.jsonResults().getAccountNo(),ConfigStore.getValueWithFlag("MOBILENO", true));
                    } else if ("0130Z1109213".equals(errorCode)) {
                        RequestHelper.showMessageDialog(null, NobleMetalMixQueryAct.this.getResources().getString(R.string.metalnotopencard));
                        doAfter200(false);
                    } else if ("0130Z110C041".equals(errorCode)) {//未开通账户贵金属
                        DialogUtil.showDialog(
                                CcbApplication.jsonResults().currentActivity, 
                                false, 
                                null, 
                                NobleMetalMixQueryAct.this.mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), 
                                "您尚未开通或登记我行证券投资账户，请于建行网点或网上银行开通并登记证券投资账户后，再开通账户贵金属双向交易功能。",
                                null,null,RequestHelper.getString2(R.string.confirm_enter),
                                new DialogUtil.DialogButtonListener() {
                                    
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        doAfter200(false);
                    } else {
                        handleDefaultErr(result2);
                        doAfter200(false);
                    }
                } else {//操作成功
                    // getString throws JSONException if any of the three keys is absent.
                    String sign_stat = result2.getString("SIGN_STAT");
                    String acct_no = result2.getString("ACCT_NO");
                    String mobile = result2.getString("MOBILE");
                    // Only sign status "00" counts as signed. The account number is kept and the
                    // list gets its adapter, so the menu stays empty for every other outcome.
                    if ("00".equals(sign_stat)) {
                        accNo = result2.getString("ACCT_NO");
                        QueryMenuAdapter adapter = new QueryMenuAdapter(NobleMetalMixQueryAct.this, icons, titles, accNo);
                        listView.setAdapter(adapter);
                        doAfter200(true);
                    } else {//未签约
                        // Unsigned users get the signing warning with the account and mobile
                        // number from this reply, not from stored values as in the 0450EPM00007
                        // case.
                        SigningWarning.showSigningWarning(NobleMetalMixQueryAct.this.mContext, acct_no, mobile);
                    }
                }
            }

        };

    }

    @Override
    public void onStartConn() {
        // Login type "1" needs the SJ7048 step first. The stored card type is translated through
        // TradeDictionary.shortCodeMap and sent with the stored card number.
        if ("1".equals(CcbApplication.jsonResults().getLoginType())) {
            AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
                @Override
                protected void doTransfer() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("TXCODE", "SJ7048");
                    params.put("SEND_ID_TYPE", TradeDictionary.shortCodeMap.get(ConfigStore.getValueWithFlag("CARD_TYPE",true)));
                    params.put("SEND_ID_NUM", ConfigStore.getValueWithFlag("CARD_ID", true));
                    AnnuitySmsHelper.sendRequest(NobleMetalMixQueryAct.this,signStatusCallback, params, true,AnnuityUrls.url);
                }
            });
        } else {//其他
            // Other login types skip SJ7048 and query the branch straight away.
            AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
                @Override
                protected void doTransfer() {
                    queryBranch();
                }
            });
        }
    }

    /**
     * @Description: 查询支行
     */
    private void queryBranch() {
        Map<String, String> param;
        param = new HashMap<String, String>();
        param.put("TXCODE", "SJ7003");
        // Uses the stored branch id when it has a value, and falls back to the default branch id
        // when it is null or empty.
        if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
            param.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
        } else {
            param.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
        }
        // The reply goes to branchCallback, which initViews creates.
        AnnuitySmsHelper.sendRequest(NobleMetalMixQueryAct.this,branchCallback, param, true,AnnuityUrls.url);
    }

}
