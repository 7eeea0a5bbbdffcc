/*
 * Shows the user's regular gold deposit plan and lets them go on to change or end it. onStartConn
 * builds planCallback and sends the plan query through requestPlanDetail. A successful reply fills
 * the views, wires the change and terminate buttons, and then calls requestBalance, whose handler
 * fills the balance row and calls doAfter200. A failed plan reply calls doAfter200(false) instead,
 * so the balance query runs only after a successful plan query. A broadcast with action
 * refresh_deposit_plan_broadcast reruns the plan query with the same planCallback; the receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.symetor.golddeposit.my_deposit_info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.golddeposit.regular_deposit.RegularDepositInputActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看协议
 *
 */
public class DepositPlanCheckActivity extends CcbBaseAct {

    /**
     * Views filled from the plan and balance replies; all are looked up once in initViews, which
     * onCreate calls right after setContentView, so any later handler can write to them.
     */
    private TextView balanceView;
    private TextView accountView;
    private TextView contractNoView;
    private TextView amountView;
    private TextView signDateView;
    private TextView timeLimitView;
    private TextView startMonthView;
    private TextView endMonthView;
    private TextView autoExtendView;
    /**
     * The row and layout toggled together by the RECEIVE_MSG value of each plan reply.
     */
    private View receiveMsgRow;
    private RelativeLayout receiveMsgLayout;
    private TextView phoneView;
    private TextView nextFreezeView;

    /**
     * Hidden together when the reply's ReferrerId is empty; nothing in this class makes them
     * visible again, so they stay hidden across refreshes.
     */
    private View referrerRow;
    private RelativeLayout referrerLayout;
    private TextView referrerIdView;

    private Button changeButton;
    private Button terminateButton;

    /**
     * Values kept from the plan reply, and usableBalance from the balance reply, so the button
     * listeners can forward them as Intent extras; each stays null until a reply sets it.
     */
    private String cardNo;
    private String usableBalance;
    private String contractNo;
    private String autoExtend;
    private String accumAmount;
    private String signDate;
    private String receiveMsg;
    private String phoneNum;
    private String nextFreezeDay;

    /**
     * Handler for the plan query; created in onStartConn and reused by every later
     * requestPlanDetail call, including those made by refreshReceiver.
     */
    private EbsBaseHandler planCallback = null;

    private RefreshBroadcastReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjt_layout_deposit_plan_check);
        TextAlignHelper.init(this);
        initTitle();
        initViews();
        // Registered here and unregistered in onDestroy; each broadcast with this action reruns
        // requestPlanDetail.
        refreshReceiver = new RefreshBroadcastReceiver();
        this.registerReceiver(refreshReceiver, new IntentFilter("refresh_deposit_plan_broadcast"));
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString(R.string.zjt_check_contract_title), false, true);
    }

    @Override
    protected void onPageShow() {
        GoldDepositDialogs.closeSiblingActivities(this);
        CcbApplication.jsonResults().setPageTitle(RequestHelper.getString(R.string.zjt_check_contract_title), this);
        super.onPageShow();
    }

    @Override
    public void onStartConn() {

        // planCallback is read inside the pending transfer's doTransfer, so it has to be assigned
        // before requestPlanDetail below.
        planCallback = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject object) throws JSONException {
                // getBoolean throws JSONException if SUCCESS is missing; the exception leaves
                // handleRightJson as its signature declares.
                boolean success = object.getBoolean("SUCCESS");
                if (!success) {
                    // A missing ERRORCODE becomes an empty string, so endsWith below is simply
                    // false instead of failing.
                    String erroeCode = object.has("ERRORCODE") ? object.getString("ERRORCODE") : "";

                    // Only a code ending in 1466 gets the dialog saying no regular deposit plan is
                    // set up, with RegularDepositInputActivity passed for its set-up choice. Any
                    // other error goes to handleDefaultErr, and both paths then call
                    // doAfter200(false).
                    if (erroeCode.endsWith("1466")) {
                        GoldDepositDialogs.showConfirmDialog("您尚未设置定期积存计划",
                                "返回", "立即设置", DepositPlanCheckActivity.this.mContext, RegularDepositInputActivity.class);
                    } else {
                        handleDefaultErr(object);
                    }
                    doAfter200(false);
                } else {
                    // An empty CONTRACT_NO skips filling the views, but the buttons are still
                    // wired and the balance query still sent, so the buttons then forward whatever
                    // the fields already held.
                    contractNo = object.getString("CONTRACT_NO");

                    if (!AppHelper.isNullOrEmpty(contractNo)) {

                        // getString throws JSONException for an absent key, so a success reply
                        // with a contract must carry every key read in this block, including
                        // ReferrerId.
                        cardNo = object.getString("TRD_CRD_NUM");
                        accumAmount = object.getString("ACCUM_AMOUNT");
                        signDate = object.getString("SIGN_DATE");
                        receiveMsg = object.getString("RECEIVE_MSG");
                        phoneNum = object.getString("PHONE_NUM");
                        autoExtend = object.getString("AUTO_EXTEND");
                        nextFreezeDay = object.getString("NEXT_FREEZE_DAY");

                        if (GoldDepositDialogs.useCustomName) {
                            accountView.setText(GoldDepositDialogs.customName);
                        } else {
                            accountView.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getStockCardCode()));
                        }

                        contractNoView.setText(contractNo);
                        // Amount and term get a unit suffix as plain text: ACCUM_AMOUNT 500 shows
                        // as 500元, TIME_LIMIT 1 as 1年.
                        amountView.setText(accumAmount + "元");
                        signDateView.setText(signDate);
                        timeLimitView.setText(object.getString("TIME_LIMIT") + "年");
                        startMonthView.setText(formatMonth(object.getString("ACCUM_START_MONTH")));
                        endMonthView.setText(formatMonth(object.getString("ACCUM_END_MONTH")));

                        phoneView.setText(AppHelper.maskMiddleDigits(phoneNum));

                        //扣款日
                        String date = object.getString("NEXT_FREEZE_DAY");
                        // An empty deduction day shows "--" so the row never looks blank.
                        if (!TextUtils.isEmpty(date)) {
                            nextFreezeView.setText(date);
                        } else {
                            nextFreezeView.setText("--");
                        }

                        //推荐人
                        String ReferrerId = object.getString("ReferrerId");
                        if (!TextUtils.isEmpty(ReferrerId)) {
                            referrerIdView.setText(ReferrerId);
                        } else {
                            referrerRow.setVisibility(View.GONE);
                            referrerLayout.setVisibility(View.GONE);
                        }


                        // 是否续存
                        if (!AppHelper.isNullOrEmpty(autoExtend) && "0".equals(autoExtend)) {
                            autoExtendView.setText("否");
                        } else {
                            autoExtendView.setText("是");
                        }

                        // 是否接收变化
                        if (!AppHelper.isNullOrEmpty(receiveMsg) && "0".equals(receiveMsg)) {
                            receiveMsgRow.setVisibility(View.GONE);
                            receiveMsgLayout.setVisibility(View.GONE);
                        } else {
                            receiveMsgRow.setVisibility(View.VISIBLE);
                            receiveMsgLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // Listeners are set again on every successful reply, replacing the earlier
                    // ones; they read the fields at click time, so a later refresh or balance
                    // reply changes what is sent.
                    changeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, DepositPlanChangeInputActivity.class);
                            intent.putExtra("account", cardNo);
                            // usableBalance is set only by the balance reply, so a click before
                            // that reply arrives forwards null.
                            intent.putExtra("usable_balance", usableBalance);
                            intent.putExtra("contract_no", contractNo);
                            intent.putExtra("amount", accumAmount);
                            intent.putExtra("phone_no", phoneNum);
                            intent.putExtra("next_freeze_day", nextFreezeDay);
                            intent.putExtra("auto_extend", autoExtend);
                            intent.putExtra("receive_msg", receiveMsg);
                            startActivity(intent);
                        }
                    });


                    terminateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Forwards the values the terminate confirmation screen reads,
                            // including sign_date, which the change screen does not receive.
                            Intent intent = new Intent(mContext, DepositPlanTerminateConfirmActivity.class);
                            intent.putExtra("account", cardNo);
                            intent.putExtra("contract_no", contractNo);
                            intent.putExtra("amount", accumAmount);
                            intent.putExtra("sign_date", signDate);
                            intent.putExtra("receive_msg", receiveMsg);
                            intent.putExtra("phone_no", phoneNum);
                            intent.putExtra("next_freeze_day", nextFreezeDay);
                            startActivity(intent);
                        }
                    });

                    // Sent only after a successful plan reply, so the page's doAfter200 on this
                    // path comes from the balance handler.
                    requestBalance();
                }
            }
        };

        requestPlanDetail();
    }

    /**
     * 查询计划详情
     */
    private void requestPlanDetail() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                // Parameters are assembled inside doTransfer, so branch id and card code are read
                // when the listener runs, not when requestPlanDetail is called.
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                // BRANCHID is sent only when the application has a non-empty branch id; otherwise
                // the key is left out.
                if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
                    paramsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                }
                //业务代码
                paramsMap.put("TXCODE", "SJ0565");
                paramsMap.put("STOCK_CARD_CODE", CcbApplication.jsonResults().getStockCardCode());
                paramsMap.put("PWD", "0x88");
                paramsMap.put("SEC_MKT_COD", "201");
                paramsMap.put("SEC_COD", "010001");
                // The reply arrives in planCallback's handleRightJson defined in onStartConn.
                AnnuitySmsHelper.sendRequest(
                        DepositPlanCheckActivity.this, planCallback, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * 查询余额
     */
    private void requestBalance() {
        EbsBaseHandler balanceCallback = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject object) throws JSONException {
                boolean success = object.getBoolean("SUCCESS");
                if (success) {
                    // Walks Array_PMT until an entry with COIN "01" and MONEYFLAG "1" is found and
                    // shows its MONEYREST. usableBalance is assigned on every pass, so it ends as
                    // the matching entry's value, the last entry's if none matches, or unchanged
                    // if the array is empty.
                    JSONArray Array_PMT = object.getJSONArray("Array_PMT");
                    for (int i = 0; i < Array_PMT.length(); i++) {
                        JSONObject obj = Array_PMT.getJSONObject(i);
                        String coin = obj.getString("COIN");
                        String monyflag = obj.getString("MONEYFLAG");
                        usableBalance = obj.getString("MONEYREST");
                        if ("01".equals(coin) && "1".equals(monyflag)) {
                            balanceView.setText(usableBalance + "元");
                            break;
                        }
                    }

                    //余额查询
                    if (AppHelper.isNullOrEmpty(balanceView.getText().toString())) {
                        balanceView.setText(" - - ");
                        balanceView.setTextColor(getResources().getColor(R.color.black));
                    }

                } else {
                    handleDefaultErr(object);
                }
                // Reports the balance outcome to the base class for both success and failure.
                doAfter200(success);
            }
        };

        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                // Built in doTransfer like the plan query, with BRANCHID added only when present.
                Map<String, String> paramsMap = new HashMap<>();
                if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
                    paramsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                }
                //业务代码
                paramsMap.put("TXCODE", "SJ7046");
                //Flag
                paramsMap.put("FLAG", "");
                paramsMap.put("STOCK_CARD_CODE", CcbApplication.jsonResults().getStockCardCode());
                // 交易密码
                paramsMap.put("TRANS_PASSWD", "0x88");
                AnnuitySmsHelper.sendRequest(
                        DepositPlanCheckActivity.this, balanceCallback, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * Inserts a slash after the fourth character of a six-character value, e.g. 123456 becomes
     * 1234/56; any other length is returned unchanged, and a null argument throws
     * NullPointerException from length().
     */
    protected String formatMonth(String accInterestPlanStartMonth) {
        if (accInterestPlanStartMonth.length() == 6) {
            return accInterestPlanStartMonth.substring(0, 4) + "/" + accInterestPlanStartMonth.substring(4, 6);
        }
        return accInterestPlanStartMonth;
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout.
     */
    private void initViews() {

        balanceView = (TextView) findViewById(R.id.deposit_plan_balance_text_view);
        accountView = (TextView) findViewById(R.id.deposit_plan_account_txt_view);
        contractNoView = (TextView) findViewById(R.id.deposit_plan_contract_no_txt_view);
        amountView = (TextView) findViewById(R.id.deposit_plan_amount_text_view);
        signDateView = (TextView) findViewById(R.id.deposit_plan_sign_date_txt_view);
        timeLimitView = (TextView) findViewById(R.id.deposit_plan_time_limit_txt_view);
        startMonthView = (TextView) findViewById(R.id.deposit_plan_start_month_txt_view);
        endMonthView = (TextView) findViewById(R.id.deposit_plan_end_month_txt_view);
        autoExtendView = (TextView) findViewById(R.id.deposit_plan_auto_extend_txt_view);
        receiveMsgRow = findViewById(R.id.deposit_plan_receive_msg_row_view);
        receiveMsgLayout = (RelativeLayout) findViewById(R.id.deposit_plan_receive_msg_layout);
        phoneView = (TextView) findViewById(R.id.deposit_plan_phone_no_txt_view);
        nextFreezeView = (TextView) findViewById(R.id.deposit_plan_next_freeze_day_text_view);

        referrerRow = findViewById(R.id.deposit_plan_referrer_id_row_view);
        referrerLayout = (RelativeLayout) findViewById(R.id.deposit_plan_referrer_id_layout);
        referrerIdView = (TextView) findViewById(R.id.deposit_plan_referrer_id_text_view);

        changeButton = (Button) findViewById(R.id.deposit_plan_change_btn);
        terminateButton = (Button) findViewById(R.id.deposit_plan_terminate_btn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep unregisterReceiver from running twice for the same
        // receiver, which Android rejects with IllegalArgumentException.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * Reruns the plan query for each refresh broadcast, relying on planCallback having been set by
     * onStartConn.
     */
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestPlanDetail();
        }
    }
}
