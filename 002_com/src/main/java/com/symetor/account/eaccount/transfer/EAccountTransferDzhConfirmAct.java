/*
 * Shows the confirmation screen for a fixed-term transfer. onCreate takes the ParceableMap passed
 * in the "extra" bundle, and onStartConn sends either an NEDZH4 request (when transType is "2") or
 * an NEDZH3 request built from that map. Each response handler merges every field of the
 * transaction's result object back into transferData and fills the text views from it. It may then
 * stop on a duplicate-entry warning dialog before calling doAfter200. The confirm button
 * normalises the amount and hands the enriched map to EAccountTransferDzhSuccessAct under the same
 * bundle keys, while a separate NP0017 request loads the fee notice text once and caches it.
 */
package com.symetor.account.eaccount.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAccountTransferDzhConfirmAct extends CcbBaseAct {

    private TextView accNoText;
    private TextView inAccNoText;
    private TextView bindAccountLabel;
    private TextView inAccNameText;
    private TextView bankNameText;
    private TextView amountText;
    private TextView currencyText;
    private TextView feeText;
    private TextView subSavingText;
    private TextView subPeriodText;
    private TextView rateText;
    private Button confirmButton;
    /**
     * Transfer fields received from the previous screen. Both response handlers write server
     * results into it, so it also carries values the success screen later sends. It stays null if
     * the intent lacked the extra bundle or the parcel.
     */
    private ParceableMap transferData;
    /**
     * Fee notice text. Null means it has not been fetched yet, so a tap on the fee label requests
     * it instead of showing it.
     */
    private String feeNotice = null;

    private RequestInfo queryRequest = new RequestInfo();
    /**
     * Handles the NEDZH3 reply. An "errCode" substring anywhere in the serialized reply, in a key
     * or a value, routes it to handleDefaultErr and reports failure; otherwise the reply is merged
     * into transferData and shown.
     */
    private EbsBaseHandler queryCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean success = true;
            if (json.toString().contains("errCode")) {
                handleDefaultErr(json);
                success = false;
            } else {
                JSONArray responses = json.getJSONArray("response");
                // 获取到交易报文
                JSONObject tranJson = CommonUtils.findTransactionJson("NEDZH3", null, responses);
                final JSONObject data = tranJson.getJSONObject("result");
                @SuppressWarnings("unchecked")
                Iterator<String> keys = data.keys();
                // Each result key is stored as a string and overwrites any entry with the same
                // key, so a fee returned by the server replaces whatever fee value the map held
                // before. Fields that neither request body carries, such as feeTag or psbkNo, can
                // reach the success screen this way.
                while (keys.hasNext()) {
                    String key = keys.next();
                    transferData.putValue(key, data.getString(key));
                }

                transferData.putValue("inAccName", transferData.getValue("inAccName"));
                transferData.putValue("inAccNo", transferData.getValue("inAccNo"));
                // Only the paying account number is masked; the receiving account number and name
                // are shown as they stand in the map.
                accNoText.setText(AppHelper.maskMiddleDigits(transferData.getValue("accNo")));
                inAccNoText.setText(transferData.getValue("inAccNo"));
                inAccNameText.setText(transferData.getValue("inAccName"));
                bankNameText.setText(transferData.getValue("sBankName"));
                amountText.setText(transferData.getValue("amount"));
                currencyText.setText(transferData.getValue("curDesc"));
                feeText.setText(transferData.getValue("fee"));
                subPeriodText.setText(transferData.getValue("subPeriodDesc"));
                subSavingText.setText(transferData.getValue("subSavingDesc"));
                // The rate gets a percent sign appended, so a rate of 2.1 displays as 2.1%.
                rateText.setText(transferData.getValue("rate") + "%");
                // Sub-saving code "06" hides the four sub-saving views; any other value, including
                // a missing one, shows them.
                if (!"06".equals(transferData.getValue("subSavingCode"))) {
                    setSubSavingVisible(View.VISIBLE);
                } else {
                    setSubSavingVisible(View.GONE);
                }

                // 重复录入，弹窗提醒
                if (data.has("returnValue") && "1".equals(data.getString("returnValue"))) {
                    String warnMsg = data.getString("repeatStr");
                    DialogButtonListener toBack = new DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            doAfter200(false);
                        }
                    };

                    DialogButtonListener goon = new DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            doAfter200(true);
                        }
                    };

                    DialogUtil.showConfirmDialog(queryRequest.context, false, null,
                            CcbApplication.jsonResults().appContext.getResources().getDrawable(R.drawable.warning), warnMsg, "取消", toBack,
                            "继续转账", goon);
                    return;
                }
            }

            // Reached on the error path, or when the reply carries no duplicate warning.
            doAfter200(success);
        }
    };

    private RequestInfo bindRequest = new RequestInfo();
    /**
     * Handles the NEDZH4 reply the same way as queryCallback, including the duplicate-entry
     * dialog. It also sets the receiving-account label to the bound-account caption, since this
     * request carries the account being bound.
     */
    private EbsBaseHandler bindCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean success = true;
            if (json.toString().contains("errCode")) {
                handleDefaultErr(json);
                success = false;
            } else {
                JSONArray responses = json.getJSONArray("response");
                // 获取到交易报文
                JSONObject tranJson = CommonUtils.findTransactionJson("NEDZH4", null, responses);
                final JSONObject data = tranJson.getJSONObject("result");
                @SuppressWarnings("unchecked")
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    transferData.putValue(key, data.getString(key));
                }

                accNoText.setText(AppHelper.maskMiddleDigits(transferData.getValue("accNo")));
                inAccNoText.setText(transferData.getValue("inAccNo"));
                bindAccountLabel.setText("绑定账户：");
                inAccNameText.setText(transferData.getValue("inAccName"));
                bankNameText.setText(transferData.getValue("sBankName"));
                amountText.setText(transferData.getValue("amount"));
                currencyText.setText(transferData.getValue("curDesc"));
                feeText.setText(transferData.getValue("fee"));
                subPeriodText.setText(transferData.getValue("subPeriodDesc"));
                subSavingText.setText(transferData.getValue("subSavingDesc"));
                rateText.setText(transferData.getValue("rate") + "%");
                if (!"06".equals(transferData.getValue("subSavingCode"))) {
                    setSubSavingVisible(View.VISIBLE);
                } else {
                    setSubSavingVisible(View.GONE);
                }

                // 重复录入，弹窗提醒
                if (data.has("returnValue") && "1".equals(data.getString("returnValue"))) {
                    String warnMsg = data.getString("repeatStr");
                    DialogButtonListener toBack = new DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            doAfter200(false);
                        }
                    };

                    DialogButtonListener goon = new DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            doAfter200(true);
                        }
                    };

                    DialogUtil.showConfirmDialog(queryRequest.context, false, null,
                            CcbApplication.jsonResults().appContext.getResources().getDrawable(R.drawable.warning), warnMsg, "取消", toBack,
                            "继续转账", goon);
                    return;
                }
            }

            doAfter200(success);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The previous screen must put the map under "data_to_send" inside an "extra" bundle. If
        // either is missing, only an error is logged and transferData stays null.
        Bundle extra = getIntent().getBundleExtra("extra");
        if (extra != null) {
            transferData = extra.getParcelable("data_to_send");
            if (transferData != null) {
                Logger.info("传递过来的数据" + transferData.toString());
            } else {
                Logger.error("未传递过来的数据1");
            }
        } else {
            Logger.error("未传递过来的数据2");
        }
        setContentView(R.layout.m02t02_02_detail);
        // mContext is used later by the confirm button to build the intent for the success screen.
        mContext = this;
        initTitle();
        initViews();
    }

    private void initTitle() {
        super.useDefaultTitle("定期转账", false, true);
    }

    private void initViews() {
        TextAlignHelper.alignText(this);
        accNoText = (TextView) findViewById(R.id.acctno_to_trans);
        inAccNoText = (TextView) findViewById(R.id.target_acctno_to_trans);
        bindAccountLabel = (TextView) findViewById(R.id.bind_accno_label);
        inAccNameText = (TextView) findViewById(R.id.accname_in_trans);
        bankNameText = (TextView) findViewById(R.id.bankname_in_trans);
        amountText = (TextView) findViewById(R.id.amount_trans);
        currencyText = (TextView) findViewById(R.id.pos_amount);
        feeText = (TextView) findViewById(R.id.cost_to_amount);
        subSavingText = (TextView) findViewById(R.id.depositID);
        subPeriodText = (TextView) findViewById(R.id.deposit);
        rateText = (TextView) findViewById(R.id.profit);

        confirmButton = ((Button) findViewById(R.id.cfm_btn));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strips thousands separators before formatting, so "1,234.5" becomes "1234.5"
                // before it is passed to formatTwoDecimals. A NumberFormatException shows an error
                // dialog and returns without leaving this screen. The formatted amount is written
                // back into transferData, so the success screen receives the normalised value.
                Intent i = new Intent(mContext, EAccountTransferDzhSuccessAct.class);
                try {
                    transferData.putValue("amount", AppHelper.formatTwoDecimals(transferData.getValue("amount").replaceAll("\\,", "")));
                } catch (NumberFormatException ne) {
                    RequestHelper.showMessageDialog(null, "金额输入有误");
                    return;
                }

                // The success screen reads the map from the same "extra" and "data_to_send" keys
                // that onCreate here expects.
                Bundle data = new Bundle();
                data.putParcelable("data_to_send", transferData);
                i.putExtra("extra", data);
                startActivity(i);
            }
        });

        findViewById(R.id.fee_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The first tap fetches the notice. Once feeNoticeCallback has stored it, later
                // taps show the cached text without another request.
                if (feeNotice == null) {
                    requestFeeNotice();
                } else {
                    showFeeNotice();
                }
            }
        });
    }

    @Override
    public void onStartConn() {
        // transType "2" selects the NEDZH4 request; any other value, or none, selects NEDZH3.
        if (this.transferData != null && (this.transferData.getValue("transType") != null) && ("2").equals(this.transferData.getValue("transType"))) {
            requestBind();
        } else {
            requestQuery();
        }
    }

    /**
     * 转账接口
     */
    private void requestQuery() {
        queryRequest.handler = queryCallback;
        // The body carries the paying account, amount, currency flag, branch codes and sub-saving
        // codes. Unlike requestBind, it sends no receiving-account fields.
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("txCode", "NEDZH3");
        body.put("accName", transferData.getValue("accName"));
        body.put("accNo", transferData.getValue("accNo"));
        body.put("accType", transferData.getValue("accType"));
        body.put("amount", transferData.getValue("amount"));
        body.put("bbRanchCode", transferData.getValue("bbRanchCode"));
        body.put("curFlag", transferData.getValue("curFlag"));
        body.put("subPeriodCode", transferData.getValue("subPeriodCode"));
        body.put("subSavingCode", transferData.getValue("subSavingCode"));
        body.put("bRanchCode", transferData.getValue("bRanchCode"));

        queryRequest.body = body;
        RequestQueue.getInstance().submit((Object) queryRequest);
    }

    /**
     * 绑定、定期转账接口
     */
    private void requestBind() {
        bindRequest.handler = bindCallback;
        // Same fields as requestQuery plus the receiving account name, number and inAccTag, all
        // read from transferData.
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("txCode", "NEDZH4");
        body.put("accName", transferData.getValue("accName"));
        body.put("accNo", transferData.getValue("accNo"));
        body.put("accType", transferData.getValue("accType"));
        body.put("amount", transferData.getValue("amount"));
        body.put("bbRanchCode", transferData.getValue("bbRanchCode"));
        body.put("curFlag", transferData.getValue("curFlag"));
        body.put("inAccName", transferData.getValue("inAccName"));
        body.put("inAccNo", transferData.getValue("inAccNo"));
        body.put("inAccTag", transferData.getValue("inAccTag"));
        body.put("subPeriodCode", transferData.getValue("subPeriodCode"));
        body.put("subSavingCode", transferData.getValue("subSavingCode"));
        body.put("bRanchCode", transferData.getValue("bRanchCode"));

        bindRequest.body = body;
        RequestQueue.getInstance().submit((Object) bindRequest);
    }

    /**
     * Applies one visibility to all four sub-saving views, the row, both labels and the divider,
     * so they appear or disappear together.
     */
    private void setSubSavingVisible(int visible) {
        findViewById(R.id.deposit_textview).setVisibility(visible);
        findViewById(R.id.dzh_deposit_row).setVisibility(visible);
        findViewById(R.id.depositID_textview).setVisibility(visible);
        findViewById(R.id.dzh_deposit_divider).setVisibility(visible);
    }

    /**
     * The fee notice request sends only the NP0017 code and names CommonOperation as its parser
     * class, which the transfer requests do not set.
     */
    private void requestFeeNotice() {
        feeNoticeRequest.handler = feeNoticeCallback;
        feeNoticeRequest.parserClass = CommonOperation.class.getName();
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("txCode", "NP0017");
        feeNoticeRequest.body = body;
        RequestQueue.getInstance().submit((Object) feeNoticeRequest);
    }

    /**
     * Shows feeNotice in a titled dialog whose single button only dismisses it. Both callers reach
     * it only once feeNotice is non-null.
     */
    private void showFeeNotice() {
        DialogButtonListener ok = new DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
        };

        DialogUtil.showConfirmDialog(CcbApplication.jsonResults().appContext, false, "转账手续费说明",
                null, feeNotice, null, null, "确定", ok);
    }

    private RequestInfo feeNoticeRequest = new RequestInfo();
    private EbsBaseHandler feeNoticeCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            // This handler checks for an "errMessage" substring, whereas the transfer handlers
            // check for "errCode".
            if (json.toString().contains("errMessage")) {
                handleDefaultErr(json);
            } else {
                JSONArray responses = json.getJSONArray("response");

                // The notice is taken from the first response entry rather than looked up by
                // transaction code. Storing content in feeNotice caches it for later taps on the
                // fee label.
                JSONObject feeNoticeJson = (JSONObject) responses.get(0);
                JSONObject result = feeNoticeJson.getJSONObject("result");

                feeNotice = result.getString("content");
                showFeeNotice();
            }
        }
    };
}
