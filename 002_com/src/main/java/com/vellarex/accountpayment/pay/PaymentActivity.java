/*
 * Starts the account-payment flow from an input map, and keeps the flow's context, parameters,
 * payment info and result callback in static fields. Each call to getInstance stores the new
 * context and map and runs init. init records device info, wraps the map in a PaymentInfo, and
 * starts PaymentTask. The task syncs server time, then sends the A26100 request variant chosen by
 * the transaction flag. On success, it opens the first payment screen. The callback stored here is
 * the one CommonPaySuccessActivity later calls with the return URL fields.
 */
package com.vellarex.accountpayment.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.vellarex.accountpayment.pay.bean.PaymentInfo;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.MapCallback;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;

import java.util.HashMap;
import com.brinolin.main.R;

public class PaymentActivity {

    /**
     * Static state shared by the single instance and PaymentTask. Each call to getInstance
     * overwrites it, so only the latest flow's values are kept.
     */
    private static Context context;

    private static HashMap<String, String> params;

    private static PaymentInfo paymentInfo;

    private static PaymentActivity instance;

    /**
     * Set separately through setCallback and read by the success screen when a completed payment
     * ends. It stays null until someone sets it.
     */
    private static MapCallback callback;

    /**
     * The first call builds the instance, and its constructor runs init. Later calls update the
     * statics and run init directly. So every call starts a new PaymentTask, and each call returns
     * the same instance.
     */
    public static synchronized PaymentActivity getInstance(Context context, HashMap<String, String> params) {
        if (instance == null) {
            instance = new PaymentActivity(context, params);
        }
        else {
            PaymentActivity.context = context;
            PaymentActivity.params = params;
            init();
        }

        return instance;
    }

    public PaymentActivity(Context context, HashMap<String, String> params) {
        PaymentActivity.context = context;
        PaymentActivity.params = params;
        init();
    }

    /**
     * Stores device info in NetbankInterface.extraResult before the task runs, so the requests it
     * sends can use it.
     */
    private static void init() {
        // 获取设备信息
        NetbankInterface.extraResult = NetBankResult.DeviceInfo
            .fromContext(context);
        if (params != null)
            Logger.debug("PaymentActivity " + params.toString());
        // 包装PaymentInfo
        paymentInfo = new PaymentInfo(params);

        // 输出Map
        if (params != null) {
            Logger.debug("Receive Inner Map : " + params);
        }
        // From here on, params holds the map as PaymentInfo returns it, not the map the caller
        // passed in.
        params = paymentInfo.getParams();

        if (params != null) {
            Logger.debug("PaymentInfo Param Map : " + params);
        }

        // The task is tied to the app's current activity, while PaymentTask itself uses the stored
        // context for strings and for starting the next screen.
        new PaymentTask(CcbApplication.jsonResults().currentActivity).execute();
    }

    public static void setCallback(MapCallback callback) {
        PaymentActivity.callback = callback;
    }

    public static MapCallback getCallback() {
        return callback;
    }

    private static class PaymentTask extends LoadingAsyncTask {

        public PaymentTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Object runInBackground(Object... params) {
            NetBankResult.A26100Model queryResult = null;

            Context context = PaymentActivity.context;
            // Server time is synced before any request for every flag, including one that sends no
            // request.
            NetbankInterface.syncServerTime(context);

            String amount = paymentInfo.getAmountText();
            String txflag = paymentInfo.getTxflag();
            String levytype = paymentInfo.getLevytype();


            // Flag "3": a plain A26100 query using the contract number, with the fee fixed at
            // "0.00", and the flag passed through as the last argument.
            if (txflag.equals("3")) {
                String chnflag = "01";
                String rc1 = null;
                String rc2 = null;
                String rc3 = null;
                String qc4 = "0.00";

                String branchid = paymentInfo.getBranchid();
                queryResult = NetbankInterface.requestA26100(context,
                    null, null, null, null,
                    paymentInfo.getBusnFlag(), paymentInfo.getBillCode(),
                    paymentInfo.getFuncCode(), paymentInfo.getContactNo(),
                    null, null, qc4, chnflag, levytype,
                    rc1, rc2, rc3, null, null,
                    null, branchid, null,
                    amount, null, txflag);
            }
            else if (txflag.equals("5")) {
                String tokenid = paymentInfo.getFlowno();
                String custno = paymentInfo.getNetuserId();
                String chnflag = "01";

                String branchid = paymentInfo.getBranchid();
                String clientip = paymentInfo.getClientip();

                String merchantid = paymentInfo.getMerchantid();
                String postid = paymentInfo.getPostid();
                String merorderid = paymentInfo.getOrderid();
                String merflag = paymentInfo.getPhMerFlag();

                String proinfo = paymentInfo.getProinfo();
                String reginfo = paymentInfo.getReginfo();
                String drawid = paymentInfo.getInouItmNo();

                // 商户标志为1时先发起A26332请求
                if ("1".equals(merflag)) {
                    // When the merchant pre-check fails or gets no response, the method returns
                    // before requestA26100Five, so that query is never sent for this flow.
                    String mac = paymentInfo.getMac();
                    String merTxcode = paymentInfo.getPhTxcode();
                    String branchcode = paymentInfo.getBranchcode();
                    NetBankResult.A26332Model resp = NetbankInterface.requestA26332(
                        context, merchantid,
                        postid, branchcode,
                        merorderid, merTxcode,
                        amount, mac);
                    // 服务器无响应时
                    if (resp == null) {
                        publishProgress(PaymentActivity.context.getString(R.string.payment_no_response));
                        return null;
                    }
                    // 交易失败
                    if (!resp.success) {
                        publishProgress(resp.errorCode + "\n" + resp.errorMsg);
                        return null;
                    }
                }
                // Flag "5" query: it carries the flow number as the token, the net-user id as the
                // customer number, and the merchant, order and registration fields.
                queryResult = NetbankInterface.requestA26100Five(context,
                    tokenid, custno, chnflag, levytype,
                    null, null, null, drawid, branchid, amount,
                    clientip, merchantid, merorderid, postid, proinfo, reginfo, merflag);

            }
            else if (txflag.equals("B")) {
                String chnflag = "01";
                String rc1 = paymentInfo.getRemark1();
                String rc2 = paymentInfo.getRemark2();
                String rc3 = null;
                String qc4 = "0.00";
                String branchid = paymentInfo.getBranchid();
                // Flag "B": the null rc3 goes in the first remark position, followed by remark1
                // and remark2, and the bill number replaces the contract number.
                queryResult = NetbankInterface.requestA26100B(context,
                    null, "non", null, null,
                    paymentInfo.getBusnFlag(), paymentInfo.getBillCode(),
                    paymentInfo.getFuncCode(), paymentInfo.getBillNo(),
                    null, null, qc4, chnflag, levytype,
                    rc3, rc1, rc2, null, null,
                    null, branchid, null,
                    amount, null);
            }
            else if (txflag.equals("4")) {
                String chnflag = "01";
                String qc4 = "0.00";
                String branchid = paymentInfo.getBranchid();
                queryResult = NetbankInterface.requestA26100(context,
                    null, "non", null, null,
                    paymentInfo.getBusnFlag(), paymentInfo.getBillCode(),
                    paymentInfo.getFuncCode(), paymentInfo.getContactNo(),
                    null, null, qc4, chnflag, levytype,
                    null, null, null, null, null,
                    null, branchid, null,
                    amount, null, txflag);
            }
            else if (txflag.equals("G")) {

                String rc1 = paymentInfo.getBranchid();
                String aa_type = paymentInfo.getBillCode();
                String aa_key = paymentInfo.getFuncCode();
                String aa_lpl = paymentInfo.getBillItem();
                String aa_ak10 = paymentInfo.getCcbParam();
                String qc4 = "0.00";
                String qc5 = "A26236";
                String qc6 = "G";
                String qc2 = null;
                String qc1 = "non";
                // Flag "G": the bill code, function code, bill item and CCB parameter go into the
                // request, and the branch id goes in the remark slot.
                queryResult = NetbankInterface.requestA26100G(context,
                    qc1, paymentInfo.getBillNo(), amount, qc4, qc5, qc6, aa_key,
                    aa_type, aa_lpl, aa_ak10, levytype, rc1, qc2, null, null, null);
            }

            // A flag outside "3", "5", "B", "4" and "G" sends no request and leaves queryResult
            // null, so it reports "server no response".
            if (queryResult == null) {
                publishProgress(PaymentActivity.context.getString(R.string.txFailed_serverNoResponse));
            } else if (!queryResult.success) {
                publishProgress(queryResult.errorCode + "\n" + queryResult.errorMsg);
            }

            return null;
        }

        @Override
        protected void onDismiss() {
            super.onDismiss();
        }

        @Override
        protected void onSuccess(Object result) {
            // The payment screens of any earlier flow are forgotten before the first screen of
            // this flow opens.
            BasePayActivity.payActivities.clear();


            Logger.debug("audiopay flag:" + paymentInfo.getParams().get("audiopay"));

            // "audiopay" equal to "1" opens the audio flow. Otherwise a recharge opens
            // PhoneRechargeActivity, and anything else opens CommonPayFirstActivity. For example,
            // an empty audiopay with isRecharge false gives CommonPayFirstActivity.
            Class clazz
                = TextUtils.isEmpty(paymentInfo.getParams().get("audiopay")) || !paymentInfo.getParams().get("audiopay").equals("1")
                ? (!paymentInfo.isRecharge() ? CommonPayFirstActivity.class : PhoneRechargeActivity.class)
                : AudioPayFirstActivity.class;

            Intent intent = new Intent(PaymentActivity.context, clazz);

            // The next screen gets the whole PaymentInfo under "key_payment_info", the key
            // CommonPaySuccessActivity also reads.
            intent.putExtra("key_payment_info", paymentInfo);

            PaymentActivity.context.startActivity(intent);
        }

        @Override
        protected void onFailure() {
            super.onFailure();
        }
    }

}
