/*
 * Shows a current-account transfer for the user to confirm, using the ParceableMap passed in from
 * the previous page. When the map has a non-empty uBankCode, onStartConn asks for a fee quote with
 * NPTKH1; otherwise it checks the transfer with NEHZH2. Either callback merges every field of the
 * response result into the same map and fills the labels from it. It may first ask the user to
 * confirm a repeated payment, and it then calls doAfter200. The confirm button copies a few payee
 * values under new keys and hands the whole map to EAccountTransferHzhSuccessAct, while the tip
 * icon fetches the NP0017 fee description once and caches it.
 */
package com.symetor.account.eaccount.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活期转账确认页面
 */
public class EAccountTransferHzhConfirmAct extends CcbBaseAct {
    /**
     * Shared state for the whole flow: filled by the previous page, extended with every key of the
     * NPTKH1 or NEHZH2 result, and then forwarded to the success page, which builds its own
     * request from the merged keys.
     */
    private ParceableMap transferData;
    private TextView accNoText, inAccNoText, inAccNameText, bankNameText, amountText, currencyText, feeText, payeeLabelText, feeTipText, pointNameText;
    private Button confirmButton;
    private RelativeLayout feeInfoLayout;
    private View dividerView;
    private String cardNum = "", currencyFlag = "01", accCash = "", txType = "2"; //校验结果中的卡号、币种、钞汇标志
    /**
     * feeDescription caches the NP0017 text; while it is null the tip icon requests it instead of
     * showing it.
     */
    private String feeValue, feeDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or map is only logged; the layout is still set and the views are still
        // initialised, and transferData stays null.
        Bundle extras = this.getIntent().getBundleExtra("extra");
        if (extras != null) {
            transferData = (ParceableMap) extras.getParcelable("data_to_send");
            if (transferData != null)
                Logger.info("传递过来的数据" + transferData.toString());
            else
                Logger.error("未传递过来的数据1");
        } else {
            Logger.error("未传递过来的数据2");
        }
        setContentView(R.layout.eaccount_transfer_hzh_confirm_act);
        // mContext is the context the confirm button later uses to build its Intent.
        mContext = this;
        setupTitle();
        initViews();
    }

    /**
     * The branch uses the same non-null, non-empty uBankCode test as the confirm button and the
     * success page, so all three pick the same request family, NPTKH or NEHZH, for one transfer.
     */
    @Override
    public void onStartConn() {
        // 有收款银行代码时查询跨行转账信息
        if (transferData != null && transferData.getValue("uBankCode") != null && !"".equals(transferData.getValue("uBankCode"))) {
            requestTransferQuote();
        } else {
            requestTransferInfo();
        }
    }

    /**
     * 查询手续费
     */
    public void requestTransferQuote() {
        HashMap<String, String> inputMap = new HashMap<>();
        // txCode selects the NPTKH1 transaction; the other fields are copied from transferData as
        // they are, with no checks here.
        inputMap.put("txCode", "NPTKH1");
        inputMap.put("accNo", transferData.getValue("accNo"));
        inputMap.put("accType", transferData.getValue("accType"));
        inputMap.put("inAccNo", transferData.getValue("inAccNo"));
        inputMap.put("inAccName", transferData.getValue("inAccName"));//收款人姓名
        inputMap.put("accBranchCode", transferData.getValue("accBranchCode"));
        inputMap.put("amount", transferData.getValue("amount"));
        inputMap.put("areaCode", transferData.getValue("areaCode"));
        inputMap.put("bankCode", transferData.getValue("bankCode"));//收款银行代码
        // The reply is delivered to quoteCallback below.
        RequestHelper.sendRequest(this, quoteCallback, inputMap);
    }

    private EbsBaseHandler quoteCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            if (jsonObject != null) {
                // Only the first entry of the response array is read: status comes from that entry
                // and the data from its result object. An empty array or a missing key makes
                // org.json throw JSONException.
                JSONArray responseArray = jsonObject.getJSONArray("response");
                JSONObject rspJson = responseArray.getJSONObject(0);
                JSONObject rspBody = rspJson.getJSONObject("result");
                String status = rspJson.getString("status");
                // Only status "01" is handled as success; any other value calls doAfter200(false)
                // and passes the result object to the error dialog.
                if ("01".equals(status)) {
                    //成功后保存转账信息
                    transferData.putValue("fee", rspBody.getString("fee"));//费用
                    transferData.putValue("cardNum", rspBody.getString("cardNum"));
                    transferData.putValue("curFlag", rspBody.getString("curFlag"));
                    transferData.putValue("accCash", rspBody.getString("accCash"));
                    transferData.putValue("reserveSign", rspBody.getString("reserveSign"));
                    // The loop copies every key of result into transferData, including the five
                    // put just above, so server values replace any same-named values passed in by
                    // the previous page.
                    Iterator<String> iterator = rspBody.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        transferData.putValue(key, rspBody.getString(key));
                    }
                    // The labels are filled from the merged map after the loop, so a key such as
                    // bankName shows whatever value is now stored under it.
                    accNoText.setText(AppHelper.maskMiddleDigits(transferData.getValue("accNo")));
                    inAccNoText.setText(transferData.getValue("inAccNo"));
                    inAccNameText.setText(transferData.getValue("inAccName"));
                    bankNameText.setText(transferData.getValue("bankName"));
                    payeeLabelText.setText("收款网点：");
                    pointNameText.setText(rspBody.getString("pointName"));

                    // Only this quote path makes the fee block and divider visible; the NEHZH2
                    // path leaves them as the layout defines them.
                    feeInfoLayout.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    // The amount goes through AppHelper.formatMoney and gets a "元" suffix, the fee
                    // is shown raw with the same suffix, and the currency label is fixed to RMB on
                    // this path.
                    amountText.setText(AppHelper.formatMoney(transferData.getValue("amount")) + "元");
                    currencyText.setText("人民币");
                    feeText.setText(rspBody.getString("fee") + "元");
                    feeTipText.setVisibility(View.VISIBLE);

                    // A repeat warning appears only when isRepeatPayTip is present and equals "1";
                    // in every other case doAfter200(true) runs at once. The dialog uses the
                    // application's current context and shows repeatTip as its message.
                    if (rspBody.has("isRepeatPayTip")) {
                        if ("1".equals(rspBody.getString("isRepeatPayTip"))) {
                            DialogUtil.showCustomDialog(CcbApplication.jsonResults().currentContext, true, null, CcbApplication.jsonResults().currentContext.getResources().getDrawable(R.drawable.warning),
                                    rspBody.getString("repeatTip"), "取消"
                                    , new DialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog dialog) {
                                            dialog.dismiss();
                                            // Cancelling finishes this page before calling
                                            // doAfter200(false); continuing keeps the page open
                                            // and calls doAfter200(true), so the user can still
                                            // press confirm.
                                            EAccountTransferHzhConfirmAct.this.finish();
                                            doAfter200(false);
                                        }
                                    }, "继续", new DialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog dialog) {
                                            dialog.dismiss();
                                            doAfter200(true);
                                        }
                                    });
                        } else {
                            doAfter200(true);
                        }
                    } else {
                        doAfter200(true);
                    }

                } else {
                    //失败更新界面
                    doAfter200(false);
                    RequestHelper.showErrorDialog(rspBody);//弹出错误信息
                }
            }
        }
    };

    /**
     * 校验转账信息
     */
    private void requestTransferInfo() {
        // quoteRequest is one RequestInfo reused for every NEHZH2 call; its handler and body are
        // reassigned here before each submit, and the reply arrives in infoCallback.
        quoteRequest.handler = infoCallback;

        HashMap<String, String> inputMap = new HashMap<>();
        inputMap.put("txCode", "NEHZH2");
        inputMap.put("message", "");
        inputMap.put("accName", transferData.getValue("accName"));
        inputMap.put("accNo", transferData.getValue("accNo"));
        inputMap.put("bBranchCode", transferData.getValue("bBranchCode"));
        inputMap.put("selSubAccMsg", transferData.getValue("selSubAccMsg"));
        inputMap.put("curFlag", transferData.getValue("curFlag"));
        inputMap.put("amount", transferData.getValue("amount"));
        inputMap.put("inAccNo", transferData.getValue("inAccNo"));
        inputMap.put("inName", transferData.getValue("inName"));
        inputMap.put("accType", transferData.getValue("accType"));
        inputMap.put("branchID", transferData.getValue("branchID"));
        quoteRequest.body = inputMap;
        RequestQueue.getInstance().submit(quoteRequest);
    }

    private RequestInfo quoteRequest = new RequestInfo();
    private EbsBaseHandler infoCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            Logger.info("handleNEHZH2," + jsonObject.toString());
            // Failure is detected by searching the whole serialized reply for the text "errCode".
            // If it appears anywhere, at any depth or inside a value, the reply goes to
            // handleDefaultErr and then to doAfter200(false) at the end.
            boolean isError = jsonObject.toString().contains("errCode");
            if (isError) {
                handleDefaultErr(jsonObject);
            } else {
                JSONArray responseArray = jsonObject.getJSONArray("response");
                // Unlike the quote path, the NEHZH2 entry is found in the response array by its
                // transaction code through CommonUtils.findTransactionJson instead of by taking
                // index 0.
                JSONObject rspJson = CommonUtils.findTransactionJson("NEHZH2", null, responseArray);
                JSONObject rspBody = rspJson.getJSONObject("result");
                Iterator<String> iterator = rspBody.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    transferData.putValue(key, rspBody.getString(key));
                }

                // This path reads different keys from the quote path: the bank label comes from
                // inAccBranchDesc, the amount from money with no "元" suffix, and the currency from
                // subCurDes, all taken from the merged result.
                accNoText.setText(AppHelper.maskMiddleDigits(transferData.getValue("accNo")));
                inAccNoText.setText(transferData.getValue("inAccNo"));
                inAccNameText.setText(transferData.getValue("inAccName"));
                bankNameText.setText(transferData.getValue("inAccBranchDesc"));
                amountText.setText(AppHelper.formatMoney(transferData.getValue("money")));
                currencyText.setText(transferData.getValue("subCurDes"));
                feeText.setText(transferData.getValue("fee"));
                // The fee tip is hidden here; only the quote path shows it.
                feeTipText.setVisibility(View.GONE);

                if (rspBody.has("returnValue") && "1".equals(rspBody.getString("returnValue"))) {// returnValue 为 1 表示有重复交易，repeatStr 为提示语
                    String showMessage = rspBody.getString("repeatStr");
                    DialogUtil.showCustomDialog(quoteRequest.context, false, null, CcbApplication.jsonResults().currentContext.getResources().getDrawable(R.drawable.warning),
                            showMessage, "取消", new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    doAfter200(false);
                                }
                            }, "继续转账", new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    doAfter200(true);
                                }
                            });
                    // Returning here skips the doAfter200 call below, so for a repeated
                    // transaction doAfter200 runs once, from whichever dialog button is pressed.
                    return;
                }
            }
            // Reached on error or when no repeat warning is needed: the flag is true after a
            // normal result and false after handleDefaultErr.
            doAfter200(!isError);
        }
    };

    private RequestInfo checkRequest = new RequestInfo();
    private EbsBaseHandler checkCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            boolean isError = jsonObject.toString().contains("errCode");
            if (isError) {
                handleDefaultErr(jsonObject);
            } else {
                JSONArray responseArray = jsonObject.getJSONArray("response");
                JSONObject rspJson = (JSONObject) responseArray.get(0);
                JSONObject rspBody = rspJson.getJSONObject("result");
                Iterator<String> iterator = rspBody.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    transferData.putValue(key, rspBody.getString(key));
                }
                feeValue = rspBody.getString("fee");
                accCash = rspBody.getString("accCash");
                currencyFlag = rspBody.getString("curFlag");
                cardNum = rspBody.getString("cardNum");

                accNoText.setText(AppHelper.maskMiddleDigits(transferData.getValue("accNo")));
                inAccNoText.setText(transferData.getValue("inAccNo"));
                inAccNameText.setText(transferData.getValue("inAccName"));
                bankNameText.setText(transferData.getValue("uBankName"));
                payeeLabelText.setText("收款开户行：");
                amountText.setText(AppHelper.formatMoney(transferData.getValue("money")) + "元");
                currencyText.setText("人民币");
                feeText.setText(feeValue + "元");
                feeTipText.setVisibility(View.VISIBLE);

                if (rspBody.has("isRepeatPayTip") && "1".equals(rspBody.getString("isRepeatPayTip"))) {
                    Logger.info("重复交易: 显示tip");
                    String showMessage = rspBody.getString("repeatTip");
                    DialogUtil.showCustomDialog(checkRequest.context, false, null, CcbApplication.jsonResults().currentContext.getResources().getDrawable(R.drawable.warning),
                            showMessage, "取消", new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    doAfter200(false);
                                }
                            }, "继续", new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    doAfter200(true);
                                }
                            });
                    return;
                }
            }
            doAfter200(!isError);
        }
    };

    private void setupTitle() {
        super.useDefaultTitle("活期转账", false, true);
    }

    private void initViews() {
        TextAlignHelper.apply(this);

        accNoText = (TextView) findViewById(R.id.tv_from_acc_no);
        inAccNoText = (TextView) findViewById(R.id.tv_to_acc_no);
        inAccNameText = (TextView) findViewById(R.id.tv_to_acc_name);
        bankNameText = (TextView) findViewById(R.id.tv_to_bank_name);
        amountText = (TextView) findViewById(R.id.tv_amount);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        feeText = (TextView) findViewById(R.id.tv_fee);
        payeeLabelText = (TextView) findViewById(R.id.tv_to_bank_name_label);
        feeTipText = (TextView) findViewById(R.id.tv_fee_tip);
        feeInfoLayout = (RelativeLayout) findViewById(R.id.hzh_transfer_fee_layout);
        dividerView = findViewById(R.id.hzh_transfer_divider_view);
        pointNameText = (TextView) findViewById(R.id.tv_to_bank_point);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bBranchCode = transferData.getValue("bBranchCode");
                // bBranchCode is also stored as accBbranch before the map is sent on.
                transferData.putValue("accBbranch",bBranchCode);
                // On the NPTKH path the payee values are copied under the keys that the success
                // page's NPTKH2 request reads: bankName becomes its netName, and inAccName becomes
                // its payee name.
                if (transferData != null && transferData.getValue("uBankCode") != null && !"".equals(transferData.getValue("uBankCode"))) {
                    String uBankCode = transferData.getValue("uBankCode");
                    transferData.putValue("bankCode", uBankCode);//收款银行代码
                    String uBankName = transferData.getValue("uBankName");
                    transferData.putValue("bankName", uBankName);//收款银行名称
                    String inName = transferData.getValue("inName");
                    transferData.putValue("inAccName", inName);//收款账户姓名
                }
                // The whole map, with every merged response key, travels to the success page under
                // the same "extra" and "data_to_send" keys that onCreate reads here.
                Intent intent = new Intent(mContext, EAccountTransferHzhSuccessAct.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data_to_send", transferData);
                intent.putExtra("extra", bundle);
                startActivity(intent);
            }
        });

        findViewById(R.id.iv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The description is fetched lazily on the first tap. Once the callback stores it,
                // later taps show the cached text without a request; if the request fails,
                // feeDescription stays null and the next tap asks again.
                if (feeDescription == null)
                    requestFeeDescription();
                else
                    showFeeDescription();
            }
        });
    }

    private void showFeeDescription() {
        // The cancel text and its listener are passed as null, and "确定" only dismisses the dialog.
        DialogUtil.showCustomDialog(CcbApplication.jsonResults().currentContext, false, "转账手续费说明", null, feeDescription
                , null, null, "确定", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private RequestInfo feeDescRequest = new RequestInfo();

    private void requestFeeDescription() {
        feeDescRequest.handler = feeDescCallback;
        // The reply to this request is parsed with CommonOperation before feeDescCallback receives
        // it.
        feeDescRequest.parserClass = CommonOperation.class.getName();

        HashMap<String, String> body = new HashMap<>();
        body.put("txCode", "NP0017");
        feeDescRequest.body = body;

        RequestQueue.getInstance().submit(feeDescRequest);
    }

    private EbsBaseHandler feeDescCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            // Unlike the other callbacks, this one treats the text "errMessage" anywhere in the
            // serialized reply as the error marker.
            boolean isError = jsonObject.toString().contains("errMessage");
            if (isError) {
                handleDefaultErr(jsonObject);
            } else {
                JSONArray responseArray = jsonObject.getJSONArray("response");
                JSONObject rspJson = (JSONObject) responseArray.get(0);

                JSONObject rspBody = rspJson.getJSONObject("result");
                // The cached content serves this tap and every later one.
                feeDescription = rspBody.getString("content");
                showFeeDescription();
            }
        }
    };


}
