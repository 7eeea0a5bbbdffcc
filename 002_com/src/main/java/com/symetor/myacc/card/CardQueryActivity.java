/*
 * Lists the user's credit card accounts and opens the monthly query screen for the chosen one.
 * onCreate registers the screen and builds the title and views. onStartConn sends one request, and
 * its handler fills accountAliases and accountObjects side by side, makes the first entry the
 * default and hands both lists to the selector. accountNo and accountBranchCode are the shared
 * state: the response handler or a selector pick sets them, and the query button reads them when
 * it builds the Intent. When the result has no accounts, a warning dialog is shown instead.
 */
package com.symetor.myacc.card;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡查询页面
 */
public class CardQueryActivity extends CcbBaseAct {
    /**
     * 账号选择布局
     */
    private RelativeLayout accountLayout;

    /**
     * 账号显示
     */
    private TextView accountText;

    /**
     * 下拉选择账号的选择器
     */
    private TransferSelector accountSelector;

    /**
     * 查询按钮
     */
    private Button monthButton;

    /**
     * 账号
     */
    private String accountNo;

    /**
     * Branch code of the chosen account, always set together with accountNo and passed on as the
     * accBranchCode extra.
     */
    private String accountBranchCode;

    /**
     * 各 信用卡账号对象 列表
     */
    private List<JSONObject> accountObjects = new ArrayList<JSONObject>();

    /**
     * 各 信用卡账户名称
     */
    private List<String> accountAliases = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_query);

        // The key is the same credit-query menu string that initTitle uses as the screen title.
        CcbApplication.jsonResults().register(getResources().getString(R.string.menu_card_manage_credit_query), this);
        initTitle();
        initViews();
    }


    /**
     * 发送请求
     */
    @Override
    public void onStartConn() {
        Logger.info(tag + " ::信用卡查询");
        RequestInfo msg = new RequestInfo();
        msg.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jobj) throws JSONException {
                JSONObject resultJson;
                // Errors are found by a substring test on the whole serialized response, so any
                // occurrence of "errCode", even inside a value, sends it to handleDefaultErr.
                boolean hasError = jobj.toString().contains("errCode");

                if (hasError) {
                    handleDefaultErr(jobj);
                } else {
                    // 没有错误，正常处理
                    resultJson = ((JSONObject) jobj.getJSONArray("response").get(0)).getJSONObject("result");
                    // Only a result object with no keys at all counts as having no accounts; a
                    // result that has keys but an empty accList skips this branch.
                    if (0 == resultJson.length()) {
                        // 没有信用卡账户
                        String tips = CommonParam.getParamValue("CreditCardEmptyListTips");
                        if (!TextUtils.isEmpty(tips)) {
                            try {
                                tips = new JSONObject(tips).getString("noSignedCreditAccount");
                            } catch (JSONException e) {
                                Logger.error(e.toString());
                            }
                        }

                        showWarningDialog(tips);

                        // doAfter200 is called here with false and the method returns, so the
                        // call below is not made on this path.
                        doAfter200(false);
                        return;
                    } else {

                        // Every accList entry must carry accAlias, else getString throws and the
                        // loop stops with both lists only partly filled.
                        JSONArray itemArray = resultJson.getJSONArray("accList");
                        int arrayLength = itemArray.length();

                        for (int i = 0; i < arrayLength; i++) {
                            JSONObject obj = (JSONObject) itemArray.get(i);
                            String accAlias = obj.getString("accAlias");

                            accountAliases.add(accAlias);
                            accountObjects.add(obj);

                        }

                        // 默认账号
                        accountNo = accountObjects.get(0).getString("accNo");
                        accountBranchCode = accountObjects.get(0).getString("accBranchCode");

                        accountText.setText(accountAliases.get(0).toString());
                        // Aliases become the item keys and the matching JSON objects the values,
                        // which onItemSelected receives back.
                        accountSelector.setData(accountAliases, accountObjects);
                    }
                }

                // Reports the outcome to the base class: false after handleDefaultErr, true once
                // the account list is filled.
                doAfter200(!hasError);
            }
        };

        msg.parserClass = CommonOperation.class.getName();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("txCode", "NP0001");
        map.put("type", "9");
        msg.body = map;

        RequestQueue.getInstance().submit(msg);

    }

    // region 【初始化标题栏】

    /**
     * 初始化程序标题
     */
    private void initTitle() {
        // 控制标题
        super.useDefaultTitle(getResources().getString(R.string.menu_card_manage_credit_query), false, true);
        // The left title button closes the screen through the base class's finish(null).
        findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish(null);
            }
        });
    }

    // endregion

    // region 【初始化布局】

    /**
     * 初始化布局
     */
    private void initViews() {

        accountLayout = (RelativeLayout) findViewById(R.id.card_query_account_layout);
        accountLayout.setClickable(true);

        accountText = (TextView) findViewById(R.id.other_account);
        accountSelector = new TransferSelector(false);
        // The chosen value is turned back into a string and parsed again to read accNo and
        // accBranchCode; if parsing fails, the label still changes but the previous account values
        // stay.
        accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String itemKey, Object itemValue) {
                accountText.setText(itemKey);
                try {
                    JSONObject jobj = new JSONObject(itemValue.toString());
                    accountNo = jobj.getString("accNo");
                    accountBranchCode = jobj.getString("accBranchCode");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        });


        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountSelector.show(mContext, accountText);
            }
        });


        monthButton = (Button) findViewById(R.id.card_query_btn_month);

        monthButton.setOnClickListener(new View.OnClickListener() {

            private Intent intent;

            @Override
            public void onClick(View view) {
                // Before the account response arrives, accountNo and accountBranchCode are still
                // null and are passed as null extras; isflag is always "0" from this screen.
                intent = new Intent(CardQueryActivity.this, CardQueryMonthActivity.class);
                intent.putExtra("accNoCard", accountNo);
                intent.putExtra("isflag", "0");
                intent.putExtra("accBranchCode", accountBranchCode);
                startActivity(intent);

            }
        });

    }

    // endregion

    // region 【弹出提示框】

    /**
     * 没有信用卡账户，弹出提示
     */
    private void showWarningDialog(String message) {
        // The dialog is attached to MainActivity.getInstance() rather than to this activity; its
        // btn_know button listener does nothing but dismiss it.
        DialogUtil.showDialog(MainActivity.getInstance(), false, null, getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), message, null, null, getResources().getString(R.string.btn_know), new DialogUtil.DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(Dialog dialog) {
                dialog.dismiss(); // 隐藏对话框
            }
        });
    }

    // endregion
}
