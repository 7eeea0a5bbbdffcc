/*
 * Lets the user pick the account to sign, driven by the flag passed in: "1" adds, and "3" changes,
 * carrying the old account number along. initData reads the session mobile number and intent
 * extras and builds the empty lists. onStartConn then sends txCode NP0001, and the response
 * handler fills aliases and accountNos in parallel from each accList entry with sign status "C".
 * refreshAccounts preselects the first entry and wires the confirm button, which forwards the
 * chosen account, the flag and, for "3", the old account to the confirm screen. With more than one
 * account, a click on the account row opens a selector that replaces the selection.
 */
package com.symetor.gold_investment.integrated_query.IntegratedSignManagement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择签约账户页面
 */
public class IntegratedSignAccActivity extends CcbBaseAct  {
    private Context context;
    private CcbApplication app;

    private TextView accountText;
    private Button confirmButton;
    private ImageView arrowIcon;

    /**
     * This is the account number sent on confirm. refreshAccounts sets it to the first entry, and
     * each pick in the selector replaces it with the selected data object.
     */
    private String selectedAcctNo;
    /**
     * It is read from the intent, and later forwarded, only when flag is "3"; otherwise it stays
     * null.
     */
    private String oldAcctNo;
    private String mobileNo;
    /**
     * initData overwrites this default with the intent extra, so a missing extra leaves null,
     * which matches neither "1" nor "3".
     */
    private String flag = "1"; // 1新增
    private JSONArray accList;

    /**
     * aliases and accountNos are index-aligned, because each accepted entry adds exactly once to
     * both. Entry i of aliases is the label shown for entry i of accountNos.
     */
    private List<String> aliases;
    private List<String> accountNos;
    private List<String> unusedList;

    /**
     * It is built empty in initData and gets data only when more than one account was found.
     */
    private TransferSelector accountSelector = null;

    private EbsBaseHandler responseHandler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject bodyObj) throws JSONException {
            boolean isSuccess = false;
            String errorCode = bodyObj.toString();
            // The whole body is turned into a string and searched for "errCode". Any occurrence,
            // even inside a value, sends the body to handleDefaultErr and reports failure.
            if (!errorCode.contains("errCode")) {
                JSONArray array = bodyObj.getJSONArray("response");
                for (int i = 0; i < array.length(); i++) {
                    // Each response element must hold a result object. A missing result throws
                    // JSONException out of handleRightJson.
                    JSONObject dataObj = ((JSONObject) array.get(i)).getJSONObject("result");
                    // A result without accList is skipped, and parsing goes on with the next
                    // result.
                    if (!dataObj.has("accList")) {
                        continue;
                    }
                    // When several results carry a list, the accList field keeps only the last
                    // one, while the two lists gather entries from all of them.
                    accList = dataObj.getJSONArray("accList");
                    for (int j = 0; j < accList.length(); j++) {
                        JSONObject obj = (JSONObject) accList.get(j);
                        String status = obj.getString("accSignStatus");
                        // Only entries with status "C" are offered; entries with any other status
                        // are left out of both lists.
                        if (status.equals("C")) {
                            String alias = obj.getString("accAlias");
                            // An empty alias falls back to the account number masked by
                            // AppHelper.maskMiddleDigits, so the label is never blank. accountNos
                            // still keeps the full number.
                            if (!alias.equals("")) {
                                aliases.add(obj.getString("accAlias"));
                            } else {
                                alias = obj.getString("accNo");
                                alias = AppHelper.maskMiddleDigits(alias);
                                aliases.add(alias);
                            }
                            accountNos.add(obj.getString("accNo"));
                        }
                    }
                }
                isSuccess = true;
                // refreshAccounts runs even when no entry qualified, and in that case it shows the
                // warning dialog instead.
                refreshAccounts();
            } else {
                handleDefaultErr(bodyObj);
            }
            // doAfter200 is called on both paths, with true only after a parse that completed.
            doAfter200(isSuccess);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integrated_sign_acc_activity);
        TextAlignHelper.apply(this);
        setupTitle();
        initData();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.integrated_sign_acc_title), false, true);
    }

    private void initData() {
        context = this;
        app = CcbApplication.jsonResults();
        // toString is called on the session value directly, so this step needs a MOBILENO value in
        // the session.
        mobileNo = app.getSessionValue("MOBILENO").toString();

        flag = getIntent().getStringExtra("flag");
        if ("3".equals(flag)) {
            oldAcctNo = getIntent().getStringExtra("oldmACCT_NO");
        }
        TextView text = (TextView) findViewById(R.id.buy_investment_success_content);
        // Flag "1" shows the add-mode hint. Every other flag, null included, shows the hint for
        // choosing an already opened account.
        if ("1".equals(flag)) {
            text.setText("\t\t\t\t您可选择已签约手机银行的活期储蓄账户作为易存金交易账户。");
        } else {
            text.setText("\t\t\t\t请选择您已开通易存金的账户。");
        }

        accountText = (TextView) findViewById(R.id.account_text);
        confirmButton = (Button) findViewById(R.id.deposit_detail_inquire_submit_button);
        arrowIcon = (ImageView) findViewById(R.id.arrow_icon);

        aliases = new ArrayList<String>();
        accountSelector = new TransferSelector(false);
        accountNos = new ArrayList<String>();
        unusedList = new ArrayList<String>();

    }

    @Override
    public void onStartConn() {
        // The response handler adds into the lists built in initData, so this request relies on
        // initData having run first.
        requestAccounts();
    }

    // 请求账户信息
    private void requestAccounts() {
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("txCode", "NP0001");
        requestData.put("type", "1");
        RequestHelper.sendRequest(this, responseHandler, requestData);
    }

    private void refreshAccounts() {
        // With no qualifying account, a warning dialog is shown on app.currentContext and no click
        // listener is set on the confirm button here.
        if (accountNos == null || accountNos.isEmpty()) {
            showWarning(app.currentContext);
            return;
        }
        // For example, accepted entries A1 and A2 preselect A1 and show its alias, then load the
        // selector and show the arrow. With only A1, the arrow is hidden and the account row click
        // does nothing.
        selectedAcctNo = accountNos.get(0).toString();
        accountText.setText(aliases.get(0).toString());
        if (aliases.size() > 1) {
            accountSelector.setData(aliases, accountNos);
            arrowIcon.setVisibility(View.VISIBLE);
        } else {
            arrowIcon.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or null selection opens no next screen.
                if (!TextUtils.isEmpty(selectedAcctNo)) {
                    Logger.error("签约的标记 flag" + flag);
                    Intent intent = new Intent(context, IntegratedSignConfirmActivity.class);
                    intent.putExtra("ACCT_NO", selectedAcctNo);
                    intent.putExtra("flag", flag);
                    if ("3".equals(flag)) {
                        intent.putExtra("oldmACCT_NO", oldAcctNo);
                    }

                    context.startActivity(intent);
                }
            }
        });
    }

    // 显示没有账户时的对话框
    private void showWarning(Context context) {
        // The title and message both come from the commodity sign-change string resources. The
        // single button only dismisses the dialog, leaving the user on this screen.
        String title = RequestHelper.getString2(R.string.commodity_sign_change_confirm);
        Drawable icon = context.getResources().getDrawable(R.drawable.warning);

        DialogUtil.showDialog(context, true, null, icon,
                title, RequestHelper.getString2(R.string.commodity_sign_change_cancel),
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, null, null);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_account_row:
                // The listener is set again on every show, replacing the earlier one. A pick
                // updates the label and the selected number together, so the two stay in step.
                if (aliases.size() > 1) {
                    accountSelector.show(context, accountText);
                    accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(String itemText, Object data) {
                            accountText.setText(itemText);
                            selectedAcctNo = data.toString();
                        }
                    });
                }
                break;
        }
    }
}
