/*
 * Shows the result screen after a payment and lets the user leave the payment flow or start
 * another payment. onCreate reads up to four result models and some plain strings from the intent,
 * along with the PaymentInfo parcel. showResult then adds a block of labelled rows for each model
 * that is present and that the "isGameCard" and "shop" flags allow. The back button closes the
 * activities in payActivities and moves according to NetbankInterface.txFlag. The action button
 * keeps only the first activity in payActivities. When the payment info is complete, onDestroy
 * sends the fields of the bound return URL to the callback held by PaymentActivity.
 */
package com.vellarex.accountpayment.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.solvodor.framework.ActivityManager2;
import com.vellarex.accountpayment.pay.bean.PaymentInfo;
import com.vellarex.accountpayment.pay.utils.MapCallback;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.mobilepayment.ysh.BaseActivity;
import com.vellarex.mobilepayment.ysh.model.BillItem2;
import com.vellarex.mobilepayment.ysh.util.DateUtil;
import com.vellarex.mobilepayment.ysh.util.StringMasker;
import com.vellarex.mobilepayment.ysh.view.CommonItemView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.brinolin.main.R;

public class CommonPaySuccessActivity extends BasePayActivity {

    /**
     * Intent extra keys. Each model key feeds one block in showResult, and a missing extra leaves
     * its field null, so that block is skipped.
     */
    public static String EXTRA_A26209_MODEL = "a26209model";
    public static String EXTRA_A26210_MODEL = "a26210model";
    public static String EXTRA_A26108_MODEL = "a26108model";
    public static String EXTRA_A26236_MODEL = "a26236model";
    public static String EXTRA_CCB_PARA = "ccbpara";// 用于获取驾驶证号
    public static String EXTRA_CONTRAC_NO = "contrac_no";// 处罚决定书号

    /**
     * Result models from the intent. Any of them may be null, and more than one may be set at
     * once.
     */
    private NetBankResult.A26209Model netBankInfo;
    private NetBankResult.A26210Model shopResult;
    private NetBankResult.TransactionResult accountResult;
    private NetBankResult.TxStatusModel ccbResult;
    private String ccbPara = "";// 用于获取驾驶证号
    private String contractNo = "";// 处罚决定书号

    private Button backButton11;// go back
    private Button actionButton;// right action

    private PaymentInfo paymentInfo;

    /**
     * Shared by every block in showResult and never cleared. A block that runs after another one
     * also shows the rows the earlier block added.
     */
    private List<BillItem2> detailItems = new ArrayList<BillItem2>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_pay_success);

        // getSerializableExtra and getStringExtra return null for a key the intent lacks, so every
        // model and both strings may be null here.
        netBankInfo = (NetBankResult.A26209Model) getIntent().getSerializableExtra(EXTRA_A26209_MODEL);
        shopResult = (NetBankResult.A26210Model) getIntent().getSerializableExtra(EXTRA_A26210_MODEL);
        ccbResult = (NetBankResult.TxStatusModel) getIntent().getSerializableExtra(EXTRA_A26236_MODEL);
        accountResult = (NetBankResult.TransactionResult) getIntent().getSerializableExtra(EXTRA_A26108_MODEL);
        ccbPara = getIntent().getStringExtra(EXTRA_CCB_PARA);
        contractNo = getIntent().getStringExtra(EXTRA_CONTRAC_NO);
        // If the parcel is missing or any later step throws, the exception is only printed, and
        // the screen keeps whatever was built before it.
        try {
            paymentInfo = (PaymentInfo) getIntent().getParcelableExtra("key_payment_info");

            initTitleBar(paymentInfo.getTitle(), null);

            showResult();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null instead of an item when the label is null or empty. Every caller here passes a
     * non-empty literal label or one ending in ":", so it always builds an item.
     */
    private BillItem2 createDetailItem(String key, String value, int type, String specialFlag) {
        if (key == null || key.equals("")) {

            return null;
        }

        return new BillItem2(key, value, type, specialFlag);
    }

    private void showResult() {

        backButton11 = (Button) findViewById(R.id.button_back_11);
        backButton11.setOnClickListener(this);
        actionButton = (Button) findViewById(R.id.button_action);
        actionButton.setOnClickListener(this);

        // Net-bank block: "isGameCard" and "shop" both default to 0 when absent. The block shows
        // the masked account, the amount, and one row per usable group entry.
        if (this.netBankInfo != null && getIntent().getIntExtra("isGameCard", 0) == 0
            && getIntent().getIntExtra("shop", 0) == 0) {
            detailItems.add(createDetailItem("付款账号:", StringMasker.mask(getIntent().getStringExtra("accNo")),
                3843, null));
            detailItems.add(createDetailItem("缴费金额:", getIntent().getStringExtra("amount"),
                3843, null));
            if (netBankInfo.group != null) {
                for (NetBankResult.SubA26209Model b : netBankInfo.group) {
                    // An entry is skipped when its label or amount is blank after trimming. Both
                    // fields must be non-null, because trim is called on them first.
                    if (!TextUtils.isEmpty(b.minc.trim()) && !TextUtils.isEmpty(b.amount.trim())) {
                        // Only the row labelled "充值金额" gets the special flag "-1". Every other row
                        // passes null.
                        if (b.minc.equals("充值金额")) {
                            detailItems.add(createDetailItem(b.minc + ":", b.amount, 3843, "-1"));
                        } else {
                            detailItems.add(createDetailItem(b.minc + ":", b.amount, 3843, null));
                        }
                    }
                }
            }

            // Each block builds its own list view and appends it to pay_success_layout, so two
            // matching blocks give two stacked lists.
            View view = CommonItemView.buildDetailList(this, detailItems);
            ((LinearLayout) findViewById(R.id.pay_success_layout)).addView(view);
        }

        // Game-card block: the rows come from the PaymentInfo parcel, not from the result model.
        if (this.netBankInfo != null && getIntent().getIntExtra("isGameCard", 0) == 1
            && getIntent().getIntExtra("shop", 0) == 0) {
            detailItems.add(createDetailItem("点卡名称:",
                paymentInfo.getGameName(), 3843, null));
            detailItems.add(createDetailItem("充值卡类型:", paymentInfo.getProductName(), 3843, null));
            detailItems.add(createDetailItem("充值卡面值:", paymentInfo.getProductPrice(), 3843, null));
            detailItems.add(createDetailItem("现价:", paymentInfo.getAmountText(), 3843, null));

            View view = CommonItemView.buildDetailList(this, detailItems);
            ((LinearLayout) findViewById(R.id.pay_success_layout)).addView(view);
        }

        // Shop block: it runs only when "shop" is 1. The masked payer account comes from the
        // static NetbankInterface.queryResult, which must already be set by an earlier step of the
        // flow.
        if (this.shopResult != null && getIntent().getIntExtra("shop", 0) == 1) {
            detailItems.add(createDetailItem("商户名称:", paymentInfo.getMerchantid(), 3843, null));
            detailItems.add(createDetailItem("订单号:", paymentInfo.getOrderid(), 3843, null));
            detailItems.add(createDetailItem("支付金额:", paymentInfo.getAmountText(), 3843, null));
            NetBankResult.A26203Model temp = NetbankInterface.queryResult;
            detailItems.add(createDetailItem("付款账户:", StringMasker.mask(temp.acctNo), 3843, null));

            View view = CommonItemView.buildDetailList(this, detailItems);
            ((LinearLayout) findViewById(R.id.pay_success_layout)).addView(view);
        }

        // Account block: it reads the payer account and the amount from the same static
        // NetbankInterface.queryResult, not from accountResult.
        if (this.accountResult != null) {
            NetBankResult.A26203Model temp = NetbankInterface.queryResult;
            detailItems.add(createDetailItem("付款账户:", StringMasker.mask(temp.acctNo), 3843, null));
            detailItems.add(createDetailItem("缴费金额:", temp.payAmount, 3843, null));

            View view = CommonItemView.buildDetailList(this, detailItems);
            ((LinearLayout) findViewById(R.id.pay_success_layout)).addView(view);
        }

        // CCB block: the driver licence number is pulled out of the "ccbpara" string before the
        // rows are added.
        if (this.ccbResult != null) {
            Logger.debug("mCCBPARA_str----" + ccbPara);
            String mDrvLic_No = "";
            if (!TextUtils.isEmpty(ccbPara)) {
                // The regex splits on the literal "|@|". For example,
                // "X=1|@|Apt_Drv_Psn_Crdt_No=123" gives two fields, and the second yields "123".
                String[] strArray = ccbPara.split("\\|@\\|");
                for (int i = 0; i < strArray.length; i++) {
                    Logger.debug(i + "--" + strArray[i]);
                    if (strArray[i].contains("Apt_Drv_Psn_Crdt_No=")) {
                        // Takes the text after the first "=" only and keeps the last match; a
                        // field ending in "=" gives an empty value.
                        mDrvLic_No = strArray[i].split("=", -1)[1];
                    }
                }
            }
            Logger.debug("mDrvLic_No:" + mDrvLic_No);
            detailItems.add(createDetailItem("处罚决定书号:", contractNo, 3843, null));
            detailItems.add(createDetailItem("驾驶证号:", StringMasker.mask(mDrvLic_No), 3843, null));
            detailItems.add(createDetailItem("付款账号:", StringMasker.mask(getIntent().getStringExtra("accNo")),
                3843, null));
            detailItems.add(createDetailItem("缴费金额:", getIntent().getStringExtra("amount"),
                3843, null));
            // The payment time shown is the moment this screen is built, not a time taken from the
            // result.
            detailItems.add(createDetailItem("缴费时间:", DateUtil.format3(new Date()), 3843, null));
            View view = CommonItemView.buildDetailList(this, detailItems);
            ((LinearLayout) findViewById(R.id.pay_success_layout)).addView(view);
        }

        ((TextView) findViewById(R.id.layout_title_txt)).setText((this.shopResult != null)
                && (getIntent().getIntExtra("shop", 0) == 1) ? "账号支付成功" : paymentInfo.getTitle() + "缴费成功");

        // For a complete payment, the back button reads "返回商户", and onDestroy will notify the
        // return URL.
        if (paymentInfo.isComplete()) {
            backButton11.setText("返回商户");
        }

    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);

        int vid = v.getId();
        if (vid == R.id.button_back_11) {
            // 完成流程，清除流程栈
            for (Activity activity : payActivities) {
                if ((activity != null) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            // The transaction flag set earlier in the flow decides the destination. "B" goes back
            // to the menu, "4" goes back two steps, "G" goes to the entrance, and any other flag
            // finishes every activity in BaseActivity.activityStack.
            if (NetbankInterface.txFlag.equals("B")) {
                ActivityManager2.getInstance().backToMenu2();
            } else if (NetbankInterface.txFlag.equals("4")) {
                ActivityManager2.getInstance().backSteps(2);
            } else if (NetbankInterface.txFlag.equals("G")) {
                ActivityManager2.getInstance().backToEntrance2();
            } else {
                for (Activity activity : BaseActivity.activityStack) {
                    if ((activity != null) && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
            this.overridePendingTransition(R.anim.left_in, R.anim.right_out);

            // The list is emptied only after each activity in it has been finished, so the next
            // payment flow starts with no stale entries.
            payActivities.clear();
        } else if (vid == R.id.button_action) {
            handleAction();
        }
    }

    /**
     * 继续缴费：关闭本次流程中入口页之后的页面，回到缴费入口
     */
    private void handleAction() {
        // Walks down to index 1 and keeps index 0. With four entries, it finishes and removes 3, 2
        // and 1. Going backwards keeps each remaining index valid after a remove.
        for (int i = payActivities.size() - 1; i > 0; i--) {
            Activity activity = payActivities.get(i);
            if ((activity != null) && !activity.isFinishing()) {
                activity.finish();
            }
            payActivities.remove(i);
        }
        // This screen is finished last, whether or not it was in payActivities.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the callback sees the result while this activity is
        // still being torn down.
        if (paymentInfo != null && paymentInfo.isComplete()) {
            notifyReturnUrl();
        }

        super.onDestroy();
    }

    /**
     * Builds a map from NetbankInterface.bindResult.urlStr and passes it to PaymentActivity's
     * static callback. Nothing is sent when no callback is set or the URL is empty, and any
     * exception is only printed.
     */
    public void notifyReturnUrl() {
        try {
            MapCallback callback = PaymentActivity.getCallback();

            if (callback != null) {
                HashMap<String, String> resultMap = new HashMap<String, String>();
                String returnUrl = NetbankInterface.bindResult.urlStr;
                if (!TextUtils.isEmpty(returnUrl)) {

                    String[] array = null;
                    String queryString = null;

                    // Http URLs have the address before "?"; otherwise the address is taken after
                    // "?" and the parameters before it. A URL without "?" is taken whole as the
                    // address with no parameters.
                    if (returnUrl.indexOf("?") < 0) {
                        resultMap.put("RETURNURL", returnUrl);
                        queryString = "";
                    } else if (returnUrl.toLowerCase().startsWith("http")) {
                        resultMap.put("RETURNURL", returnUrl.substring(0, returnUrl.indexOf("?")));
                        queryString = returnUrl.substring(returnUrl.indexOf("?") + 1);
                    } else {
                        resultMap.put("RETURNURL", returnUrl.substring(returnUrl.indexOf("?") + 1));
                        queryString = returnUrl.substring(0, returnUrl.indexOf("?"));
                    }

                    // An empty query string yields no pairs. For "a=1&b=2?page" (not http),
                    // RETURNURL is "page", a is "1" and b is "2".
                    array = queryString.length() == 0 ? new String[0] : queryString.split("&");

                    for (String param : array) {
                        String[] vals = param.split("=", 2);
                        // A pair is split at its first "=" only, so the value may contain "=".
                        if (vals.length == 2) {
                            // Pairs are put after RETURNURL, so a parameter with that name
                            // replaces it, and a repeated name keeps its last value. A pair with
                            // no "=", such as "b", maps to an empty string.
                            resultMap.put(vals[0], vals[1]);
                        } else if (vals.length == 1) {
                            resultMap.put(vals[0], "");
                        }
                    }

                    callback.onResult(resultMap);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
