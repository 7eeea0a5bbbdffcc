/*
 * Collects the amount for a seven-day notice deposit and lets the user check its rate or go on to
 * TransferHzdConfirmActivity. onCreate copies the account fields from the launching intent into
 * fields, and onClick writes them back out under the same keys. The query button calls
 * sendNoticeRequest, which shows progressDialog and posts a form-style body on a new thread
 * through HttpPostTask. The reply comes back as messages to responseHandler, which dismisses the
 * dialog and either shows the returned rate or an error. The confirm button stays disabled until
 * ButtonValidationBinder sees text in the amount field.
 */
package com.symetor.transfer.hzd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.btwapview.config.StringDecoder;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferHzdNoticeSevenDayActivity extends CcbBaseAct implements View.OnClickListener {

    private EditText amountEdit;
    private ImageView rateIcon;
    private Button confirmButton;
    private Button queryButton;
    private Dialog progressDialog;

    /**
     * Starts empty so that, when the intent carries no extras at all, the hint check in onCreate
     * finds no hint to show.
     */
    private String hintMsg = "";
    private String currencyType, phone;
    private String openAccFlag, educationLevel, curFlag,curDesc;
    private String accCode, accDesc, accBCode, accBBranchCode;
    private String firstAccCode, firstAccDesc, firstAccFlag, firstAccBBranchCode;
    private String tag;
    private String savingCode, accBranchCode;
    private String subAccCash, subAccCode, subAccFlag;

    /**
     * Receives the outcome of the request thread started in sendNoticeRequest; it acts only on
     * what values 1, 3 and 4 and ignores any other value.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissing before the switch ends the loading state for every message, errors
            // included; setting the field to null lets the next query create a fresh dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            switch (msg.what) {
                case 1://获取利率
                    TextView rateText = (TextView) findViewById(R.id.remittances_info_score_textView);
                    String json01 = null;
                    try {
                        // The raw text is kept before parsing so the catch block can still search
                        // it when it is not valid JSON.
                        json01 = msg.obj.toString();
                        JSONObject object = new JSONObject(msg.obj.toString());
                        // A missing SUCCESS key makes getString throw, which sends control to the
                        // raw-text fallback below; a status other than "true" or "false" shows
                        // nothing.
                        String status = object.getString("SUCCESS");
                        if (status != null) {
                            if ("true".equals(status)) {
                                String rate = object.getString("INT_OPAC_AMT");
                                rateText.setText(rate);
                            } else if ("false".equals(status)) {
                                String errCode = object.getString("ERRORCODE");
                                String errMsg = object.getString("ERRORMSG");
                                // The dialog is attached to the application's current activity
                                // rather than to this one, and its only button just closes it.
                                DialogUtil.show(CcbApplication.jsonResults().currentActivity, false, null, CcbApplication.jsonResults().currentActivity.getResources().getDrawable(R.drawable.warning), errCode+"\n"+errMsg, null, null, "确定", new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        rateText.setText("");
                        // Not valid JSON: pull the error code and message out of the raw text
                        if (json01 != null && !"".equals(json01)) {
                            // Each comma-separated piece holding a key keeps the text after its
                            // first colon, minus one trailing brace. For example,
                            // {"ERRORCODE":"E1","ERRORMSG":"bad"} gives "E1" and "bad" with their
                            // quotes still on. A message that itself contains a comma is cut at
                            // that comma.
                            String[] splitJson = json01.split(",");
                            String errCode = "";
                            String errMsg = "";
                            // If a key appears in more than one piece, the last one wins; if a key
                            // is never found, its value stays an empty string.
                            for (int i = 0; i < splitJson.length; i++) {
                                if (splitJson[i].contains("ERRORCODE")) {
                                    int begin = splitJson[i].indexOf(":");
                                    errCode = splitJson[i].substring(begin + 1);
                                    if (errCode.endsWith("}")) {
                                        errCode = errCode.substring(0, errCode.length() - 1);
                                    }
                                }
                                if (splitJson[i].contains("ERRORMSG")) {
                                    int begin = splitJson[i].indexOf(":");
                                    errMsg = splitJson[i].substring(begin + 1);
                                    if (errMsg.endsWith("}")) {
                                        errMsg = errMsg.substring(0, errMsg.length() - 1);
                                    }
                                }
                            }
                            // The dialog is shown even when neither key was found, so it may hold
                            // only the newline.
                            DialogUtil.show(CcbApplication.jsonResults().currentActivity, false, null, CcbApplication.jsonResults().currentActivity.getResources().getDrawable(R.drawable.warning), errCode+"\n"+errMsg, null, null, "确定", new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    break;
                // Codes 3 and 4 show fixed messages and do not touch the rate text.
                case 3:
                    RequestHelper.showMessageDialog("", "Error 404--Not Found");
                    break;
                case 4:
                    RequestHelper.showMessageDialog("", "您的网络环境不给力，请重试！");
                    break;
                default:
                    break;
            }
        }
    };
    private RequestInfo requestHelper = new RequestInfo();
    /**
     * Another response path built on requestHelper. Any "errCode" anywhere in the serialized JSON,
     * even inside a value, counts as a failure and goes to handleDefaultErr. Otherwise the
     * "result" object of the first "response" element is passed to AppHelper.createRateDialog.
     */
    private EbsBaseHandler jsonCallback = new EbsBaseHandler(requestHelper) {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            if(json.toString().contains("errCode")) {//服务失败
                handleDefaultErr(json);
            } else {//服务成功
                // getJSONArray and getJSONObject throw JSONException when the key is missing, so a
                // reply without that shape leaves this method through the exception instead of
                // reaching the null check.
                JSONObject result = ((JSONObject) json.getJSONArray("response").get(0)).getJSONObject("result");
                if (result != null) {
                    AppHelper.createRateDialog("",result);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Several extras land in fields with other names; for example, "accNo" goes into accBCode
        // and "accName" into accCode. onClick reverses the same mapping, so the two must be
        // changed together.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hintMsg = bundle.getString("hintMsg");
            curDesc=bundle.getString("curDesc");
            accBranchCode = bundle.getString("accBranchCode");
            savingCode = bundle.getString("savingCode");
            curFlag = bundle.getString("curFlag");
            accDesc = bundle.getString("accType");
            accBBranchCode = bundle.getString("accBBranchCode");
            accBCode = bundle.getString("accNo");
            accCode = bundle.getString("accName");
            openAccFlag = bundle.getString("kaihuBiaoShi");
            educationLevel = bundle.getString("chuzhong");
            phone = bundle.getString("phone");
            currencyType = bundle.getString("accCurryType");
            subAccCash = bundle.getString("subAccCash");
            subAccCode = bundle.getString("subAccCode");
            subAccFlag = bundle.getString("subAccFlag");
            tag = bundle.getString("tagZb");
            // For tag "1" the first-account fields copy the outgoing account's values. For "0"
            // they come from the separate "in" extras. For any other value they stay null. onClick
            // only forwards them for "0".
            if (tag != null) {
                if ("1".equals(tag)) {
                    firstAccBBranchCode = accBBranchCode;
                    firstAccCode = accCode;
                    firstAccDesc = accBCode;
                    firstAccFlag = accDesc;
                } else if ("0".equals(tag)) {
                    firstAccCode = bundle.getString("inAccName");
                    firstAccDesc = bundle.getString("inAccNo");
                    firstAccFlag = bundle.getString("inAccType");
                }
            }
        }
        // The layout is set only after the extras are read, and the views below are looked up only
        // after this call.
        setContentView(R.layout.transfer_hzd_noticeonday_activity);
        mContext = this;
        super.useDefaultTitle("", false, true);
        amountEdit = (EditText) findViewById(R.id.remittances_info_amount_editText);
        TextView hintView = (TextView) findViewById(R.id.textView_hzd_Hint);
        hintView.setVisibility(View.GONE);
        TextAlignHelper.apply(this);
        // The amount field is bound to the app's secure keyboard instead of the system one.
        SecureKeyboard.attach(amountEdit,null,null,"");
        rateIcon = (ImageView) findViewById(R.id.icon_info_icon);
        rateIcon.setOnClickListener(this);
        // A hint of up to 10 characters goes into the field's own hint. A longer one, say 12
        // characters, is shown in the separate hint TextView, which was hidden above.
        if (!hintMsg.equals("")) {
            if (hintMsg.length() <= 10) {
                amountEdit.setHint(hintMsg);
            } else {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hintMsg);
            }
        }
        confirmButton = (Button) findViewById(R.id.transfer_next_btn);
        confirmButton.setOnClickListener(this);
        queryButton = (Button) findViewById(R.id.icon_btn_query);
        queryButton.setOnClickListener(this);

        // The confirm button starts disabled and is then tied to the amount field, so it cannot be
        // pressed with an empty amount.
        final ButtonValidationBinder binder = new ButtonValidationBinder();
        binder.setButtonEnabled(confirmButton, false);
        binder.bindEditText(amountEdit,confirmButton);
    }

    /**
     * Sends the rate query for the given amount. educationLevel selects TERM and SAVING_CODE:
     * "整存零取" gives 1 and 03, "存本取息" gives 7 and 04, and anything else, null included, leaves both
     * empty.
     */
    private void sendNoticeRequest(String int_opac_amt) {
        // The dialog is shown before the thread starts; only responseHandler dismisses it.
        progressDialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
        String level1 = "";
        String level2 = "";
        if (educationLevel != null) {
            if ("整存零取".equals(educationLevel)) {
                level1 = "1";
                level2 = "03";
            } else if ("存本取息".equals(educationLevel)) {
                level1 = "7";
                level2 = "04";
            }
        }
        // subAccCash goes straight after CURR_IDEN= and the other parameters follow it. All values
        // are joined as they are, with no URL encoding, so the amount and phone enter the body
        // exactly as held.
        String cardNoAndOpenNo = subAccCash + "&TERM="+ level1 + "&SAVING_CODE=" + level2 + "&CURR_COD=" + curFlag + "&AMT=" +int_opac_amt;
        String getDateStr7Day="CCB_IBSVersion=V5&MNG_FLG=0&PT_STYLE=2&TXCODE=410228&BRANCHID=110000000&MOBILE_NO="+phone+"&CURR_IDEN="+cardNoAndOpenNo;
        String url7Day=UrlConfig.getIbsUrl() + "/app/main";
        // Each press of the query button starts one more thread; the threads are not tracked or
        // cancelled.
        HttpPostTask httpPostTask=new HttpPostTask(CcbApplication.jsonResults().currentActivity,responseHandler,url7Day,getDateStr7Day);
        Thread thread7Day=new Thread(httpPostTask);
        thread7Day.start();
    }

    @Override
    public void onClick(View v) {
        // The trimmed amount is read once and used both as the value forwarded on confirm and as
        // the value queried.
        String amount = amountEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.transfer_next_btn:
                Intent intent;
                intent = new Intent(mContext, TransferHzdConfirmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                bundle.putString("accBranchCode", accBranchCode);
                bundle.putString("activity", "TransferHzdNoticeSevenDayActivity");
                if (tag != null) {
                    bundle.putString("tagZb", tag);
                    // The "in" account fields are only added for tag "0", matching the case where
                    // onCreate read them from separate extras.
                    if ("0".equals(tag)) {
                        bundle.putString("inAccNo", firstAccDesc);
                        bundle.putString("inAccName", firstAccCode);
                        bundle.putString("inAccType", firstAccFlag);
                    }
                }
                bundle.putString("savingCode", savingCode);
                bundle.putString("curFlag", curFlag);
                bundle.putString("curDesc",curDesc);
                bundle.putString("accType", accDesc);
                bundle.putString("accBBranchCode", accBBranchCode);
                bundle.putString("accNo", accBCode);
                bundle.putString("amount", amount);
                bundle.putString("openAccFlag", openAccFlag);
                bundle.putString("chuzhong", educationLevel);
                bundle.putString("accCurryType", currencyType);
                bundle.putString("subAccCash", subAccCash);
                bundle.putString("subAccCode", subAccCode);
                bundle.putString("subAccFlag", subAccFlag);
                bundle.putString("accName", accCode);

                intent.putExtras(bundle);
                TransferHzdNoticeSevenDayActivity.this.startActivity(intent);
                break;
            // Hides the keyboard first, then opens an in-app web page titled with the deposit rate
            // caption, at the address that StringDecoder returns.
            case R.id.icon_info_icon:
                AppHelper.hideSoftKeyboard(mContext, amountEdit);
                WebViewLauncher launcher = new WebViewLauncher(this);
                launcher.setTitle("人民币存款利率");
                launcher.setShowTitle(true);
                launcher.open(StringDecoder.decode(StringDecoder.encodedStrings5), true, true);
                break;
            case R.id.icon_btn_query:
                // An empty amount shows a message and sends no request.
                if (!amount.equals("") && amount != null) {
                    sendNoticeRequest(amount);
                } else {
                    RequestHelper.showMessageDialog("", "转账金额不能为空！");
                }
                break;
            default:
                break;
        }
    }
}
