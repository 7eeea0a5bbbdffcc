/*
 * Shows the bank account chosen for a recharge or bill payment and lets the user switch among the
 * accounts passed in the launching intent. On confirm, merchants whose note is "03" go to
 * PaymentService. Any other merchant runs one of three step sequences on a worker thread: an
 * optional phone-binding check, a mobile-number lookup, the A26100-family payment request, then
 * fetching and sending the SMS token. Workers post to messageHandler, which shows dialogs and
 * opens the next screen. Results pass between threads through fields that putTradeExtras forwards.
 * A BusinessException records retryStep and starts a login, after which onSessionValid reruns that
 * step.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.region.City;
import com.brinolin.main.R;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.service.PaymentService;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.vellarex.accountpayment.pay.exception.NetworkException2;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends each trade step through a worker thread and back to the main thread with messageHandler,
 * so network calls never run on the UI thread.
 */
public class BankAccountListActivity extends BaseActivity {
    /**
     * 判断是否是全国充值
     */
    private boolean isNationalRecharge = true;

    private City city;
    private ServiceItem billType;
    private OrderInfo billMerchant;
    private PaymentRequest rechargeInfo;

    /**
     * 银行账户
     */
    private ArrayList<NetBankResult.NY0001Model> accountList = null;
    private TextView accountNameView;
    private NetBankResult.NY0001Model selectedAccount = null;
    /**
     * Static, so it is shared by every instance. It is reset to 0 on each load and never changed
     * by the picker, so the first account in the list is always the initial selection.
     */
    private static int selectedAccountIndex = 0;

    /**
     * Tracks the text shown in accountNameView; it is blank when the account has no display name.
     */
    private String selectedAccountName;
    /**
     * A26100上送验证交易的信息model
     */
    private NetBankResult.A26100Model tradeResult = null;
    /**
     * NY0005短信Model
     */
    private NetBankResult.NY0005Model smsInfo = null;

    /**
     * 查询账号是否与手机绑定 0为正常，1为预留手机号未设置，2为预留手机号与本人手机银行不一致
     */
    private String checkResult = null;
    /**
     * 短信序号
     */
    private String smsNumber = "";
    /**
     * 发送短信返回model
     */
    private NetBankResult.A26333Model smsResult = null;

    /**
     * 手机号后四位
     */
    private String lastFourDigits = "";

    /**
     * 手机号
     */
    private String mobileNo = "";

    private TextView titleView;
    private TextView subtitleView;
    private ImageView accountSwitchIcon;
    private Button confirmButton;

    /**
     * Holds one of the MSG_START_* values once a BusinessException occurs. While it is still 0,
     * onSessionValid falls into the default case and reruns nothing.
     */
    private int retryStep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysh_mobileplatform_bank_accountlist_activity);
        // An exception from reading the extras or building the views is only printed. In that case
        // the activity is also never added to activityStack.
        try {
            loadIntentExtras();
            initTitleBar(rechargeInfo.getRequestId(), null);
            initViews();
            // Paired with the removal in onBackPressed.
            activityStack.add(this);//将自身Activity存入栈
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void loadIntentExtras() {
        // Reset here so that a new screen does not inherit the selection left by an earlier
        // instance through the static field.
        selectedAccountIndex = 0;
        Intent intent = getIntent();
        rechargeInfo = (PaymentRequest) intent.getSerializableExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA);
        city = (City) intent.getSerializableExtra("city");
        billType = (ServiceItem) intent.getSerializableExtra("billtype");
        billMerchant = (OrderInfo) intent.getSerializableExtra("billMerchant");
        // When the list is missing or empty, selectedAccount stays null.
        accountList = intent.getParcelableArrayListExtra("mAccList");
        if (accountList != null && accountList.size() > 0) {
            selectedAccount = accountList.get(selectedAccountIndex);
        }
    }

    private void initViews() {
        // The header is kept only when the request id equals this fixed label. The same id is also
        // used as the window title in onCreate.
        isNationalRecharge = "全国话费充值".equals(rechargeInfo.getRequestId());
        if (!isNationalRecharge) {
            findViewById(R.id.aplat_bank_title).setVisibility(View.GONE);
            Logger.debug("BankAccountListActivity linearx will gone");
        } else {
            titleView = (TextView) findViewById(R.id.recharge_name_text);
            titleView.setText(rechargeInfo.getOrderNo());
            subtitleView = (TextView) findViewById(R.id.recharge_money_text);
            subtitleView.setText(rechargeInfo.getFormattedAmount());
        }

        accountNameView = (TextView) findViewById(R.id.mobile_recharge_accountname);
        // The label and selectedAccountName fall back to an empty string when the display name is
        // empty.
        String vBankAccountShow = selectedAccount.displayName;
        if (!TextUtils.isEmpty(vBankAccountShow)) {
            accountNameView.setText(vBankAccountShow);
            selectedAccountName = accountNameView.getText().toString();
        } else {
            accountNameView.setText("");
            selectedAccountName = "";
        }

        accountSwitchIcon = (ImageView) findViewById(R.id.mobile_recharge_account_spinner);
        // A tap on the icon returns to this class's onClick, which opens the account picker.
        accountSwitchIcon.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirm_paybank_btn);

    }


    /**
     * True only when accSignStatus is exactly "C"; a null status gives false.
     */
    public boolean isCreditCardAccount() {
        return "C".equals(selectedAccount.accSignStatus);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the title-bar buttons first; the ids below belong to this screen.
        super.onClick(view);
        if (view.getId() == R.id.bank_account_switch_row || view.getId() == R.id.mobile_recharge_account_spinner) {
            showAccountPicker(accountSwitchIcon);
        } else if (view.getId() == R.id.confirm_paybank_btn) {
            // Merchants with note "03" skip the SMS/password trades. The account and payment
            // details go into the shared session before payWithNetBank is called with the selected
            // account.
            if (billMerchant.getNote().equals("03")) {
                ServiceItem request = new ServiceItem();
                request.setCode("010005");
                PaymentSession session = AccountHolder.getInstance();
                session.setPaymentInfo(billMerchant);
                session.setAmount(rechargeInfo.getFormattedAmount());
                session.setOrderId(rechargeInfo.getExtras().get("bill_name"));
                session.setCallbackUrl("E");
                session.setDeviceInfo(request);
                session.setAttribute(NetBankResult.NY0001Model.class.getName(), selectedAccount);
                session.setAttribute("paymentInfo", rechargeInfo);
                session.setPayMode(PaymentSession.PayMode.MOBILE);
                session.setToken(rechargeInfo.getRequestId());

                PaymentService.getInstance().payWithNetBank(this, selectedAccount);
            } else {
                // For signed accounts ("C"), accCpwFlag "1" (not yet activated) means the
                // SMS-code flow and activation, "0" the password flow. Any other value does
                // nothing on click.
                if (isCreditCardAccount()) {
                    // accCpwFlag selects the sequence: "1" leads to AccountActivationActivity
                    // through MSG_EXECUTE_TASK 0, and "0" leads to a mode-1 screen.
                    String billLimit = selectedAccount.accCpwFlag;
                    if ("1".equals(billLimit)) {
                        //验证码交易
                        startFirstTrade();
                    } else if ("0".equals(billLimit)) {
                        //密码交易
                        startSecondTrade();
                    }
                } else {
                    //判断是否绑定
                    restartTrade();
                }
            }
        }
    }

    /**
     * 验证码交易
     */
    private void startFirstTrade() {
        // The SMS-code sequence. Each failing step aborts through showErrorAndThrow, and the
        // finally block always posts MSG_DISMISS_LOADING, even after an abort.
        new Thread(new Runnable() {
            public void run() {
                Logger.verbose("BankAccountListActivity Trade1");
                try {

                    // Posted rather than shown directly, because dialogs must be created on the
                    // main thread.
                    messageHandler.obtainMessage(MSG_SHOW_LOADING).sendToTarget();

                    // Clearing the model makes fetchSmsInfo request a fresh NY0005 instead of
                    // reusing one from an earlier attempt.
                    smsInfo = null;
                    smsResult = null;
                    // A number already set by an earlier NY0005 model is kept; the config lookup
                    // happens only when none is known.
                    if (TextUtils.isEmpty(mobileNo)) {
                        fetchMobileNo();
                    }
                    // 发送交易请求
                    sendPaymentRequest();

                    // 获取短信息口令
                    fetchSmsInfo(0);
                    // 发送短信
                    sendSmsMessage(0);

                    // Reached only if every step above returned without throwing; the value 0
                    // selects AccountActivationActivity.
                    messageHandler.obtainMessage(MSG_EXECUTE_TASK, Integer.valueOf(0)).sendToTarget();
                }catch (FrameworkException e){
                    // Only a BusinessException stores the retry step and starts a login. Other
                    // FrameworkExceptions end the sequence with no message beyond the loading
                    // dismissal.
                    if(e instanceof BusinessException){
                        retryStep = MSG_START_FIRST_TRADE;
                        messageHandler.obtainMessage(MSG_REQUIRE_LOGIN,e.getErrorMessage()).sendToTarget();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    messageHandler.obtainMessage(MSG_DISMISS_LOADING).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 密码交易
     */
    private void startSecondTrade() {
        // The password sequence. Unlike the first trade, it always reloads the mobile number from
        // config, and it can skip the SMS steps.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Logger.verbose("BankAccountListActivity Trade2");

                    messageHandler.obtainMessage(MSG_SHOW_LOADING).sendToTarget();
                    smsInfo = null;
                    smsResult = null;

                    fetchMobileNo();
                    sendPaymentRequest();

                    // When the launching intent sets "self_nummber", no SMS token is fetched or
                    // sent and the flow goes straight to the next screen.
                    if (!getIntent().getBooleanExtra("self_nummber", false)) {
                        // 获取短信息口令
                        fetchSmsInfo(1);
                        // 发送短信
                        sendSmsMessage(1);
                    }

                    messageHandler.obtainMessage(MSG_EXECUTE_TASK, Integer.valueOf(1)).sendToTarget();
                }catch (FrameworkException e){
                    if(e instanceof BusinessException){
                        retryStep = MSG_START_SECOND_TRADE;
                        messageHandler.obtainMessage(MSG_REQUIRE_LOGIN,e.getErrorMessage()).sendToTarget();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    messageHandler.obtainMessage(MSG_DISMISS_LOADING).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * The sequence for accounts other than "C". It first checks that the account's reserved phone
     * matches, then continues like the password trade, and it also shows the message carried by a
     * NetworkException2.
     */
    private void startThirdTrade() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Logger.verbose("BankAccountListActivity Trade3");

                    messageHandler.obtainMessage(MSG_SHOW_LOADING).sendToTarget();
                    // 手机号是否与本人手机银行一致
                    checkPhoneBinding();
                    if (TextUtils.isEmpty(mobileNo)) {
                        fetchMobileNo();
                    }
                    // 发送交易请求
                    sendPaymentRequest();

                    if (!getIntent().getBooleanExtra("self_nummber", false)) {
                        // 获取短信息口令
                        fetchSmsInfo(1);
                        // 发送短信
                        sendSmsMessage(1);
                    }

                    messageHandler.obtainMessage(MSG_EXECUTE_TASK, Integer.valueOf(1)).sendToTarget();
                }catch (FrameworkException e){
                    if(e instanceof BusinessException){
                        retryStep = MSG_START_THIRD_TRADE;
                        messageHandler.obtainMessage(MSG_REQUIRE_LOGIN,e.getErrorMessage()).sendToTarget();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Of the three trades, only this one turns a NetworkException2 into a visible
                    // dialog.
                    if (e instanceof NetworkException2) {
                        String error = ((NetworkException2) e).errorMessage;
                        messageHandler.obtainMessage(MSG_SHOW_RESULT, error).sendToTarget();
                    }
                } finally {
                    messageHandler.obtainMessage(MSG_DISMISS_LOADING).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 判断付款账户的预留手机号是否与本人手机银行一致
     *
     * @throws FrameworkException
     */
    private void checkPhoneBinding() throws FrameworkException{
        Logger.debug("BankAccountListActivity mNY0003Result = null new mNY0003Result");
        // 签约检查查询手机号是否已经绑卡
        if (!TextUtils.isEmpty(selectedAccount.bindAccount)) {
            checkResult = NetbankInterface.requestNY0003(getBaseContext(), selectedAccount.bindAccount);
        }

        if (!TextUtils.isEmpty(checkResult)) {
            if (!checkResult.equals("0")) {
                if (checkResult.equals("1")) {
                    showErrorAndThrow("账户预留手机号未设置，请选择其他付款账号");
                } else if (checkResult.equals("2")) {
                    showErrorAndThrow("账户预留手机号与本人手机银行不一致，请选择其他付款账号，或使用账号支付");
                }
            }
        }
    }


    /**
     * Reuses smsInfo only while it still validates. A null response aborts. A non-null but invalid
     * model does not refresh smsNumber, although isSmsInfoValid still overwrites mobileNo from it.
     */
    private void fetchSmsInfo(int i) throws FrameworkException{
        if (!isSmsInfoValid(smsInfo)) {
            Logger.debug("BankAccountListActivity mNY0005Model = null new mNY0005Model");
            smsInfo = NetbankInterface.requestNY0005(getBaseContext());
        }

        if (smsInfo == null) {
            showErrorAndThrow(getString(R.string.ysh_sms_tips));
        }

        // This second validation also trims mobileNo and recomputes lastFourDigits from the new
        // model.
        if (isSmsInfoValid(smsInfo)) {
            smsNumber = smsInfo.smsIndex;
            mobileNo = smsInfo.mobileNo;
        }

    }

    /**
     * 读取手机号码
     */
    private void fetchMobileNo() {
        // Overwrites any number set earlier; an empty value aborts the trade.
        mobileNo = ConfigStore.getValueWithFlag("MOBILENO", true);
        if (TextUtils.isEmpty(mobileNo)) {
            showErrorAndThrow("获取手机号码失败,请返回重试");
        }
    }


    /**
     * Syncs server time, then chooses the request variant from the order's remark. The result is
     * stored in tradeResult only when it is non-null and successful; otherwise the trade aborts,
     * with the code and message when the request failed.
     */
    private void sendPaymentRequest() {

        Context mContext = getBaseContext();

        NetbankInterface.syncServerTime(mContext);
        // 交易金额
        String txAmount = rechargeInfo.getFormattedAmount();

        // Defaults to "3" and is replaced only by a remark of exactly "B", "4" or "G". For
        // example, remark "4" gives txMark "4", while remark "X" or an empty remark stays "3".
        String txMark = "3";

        if (!TextUtils.isEmpty(rechargeInfo.getRemark()) && rechargeInfo.getRemark().equals("B")) {
            txMark = "B";
        }

        if (!TextUtils.isEmpty(rechargeInfo.getRemark()) && rechargeInfo.getRemark().equals("4")) {
            txMark = "4";
        }

        if (!TextUtils.isEmpty(rechargeInfo.getRemark()) && rechargeInfo.getRemark().equals("G")) {
            txMark = "G";
        }

        String userId = JumpUtils.getUserId();
        String mobileNm = mobileNo;

        NetBankResult.A26100Model model = null;

        // Branches "3" and "4" make the same requestA26100 call, differing only in the final
        // txMark, and take the recharge name from the extras key "bill_name". Branches "B" and "G"
        // take it from contract_no instead.
        if (txMark.equals("3")) {
            String accountNo = selectedAccount.accountNo;
            // OrderInfo getters are reused under these local names: getStatus supplies the phone
            // argument, getAmount the province code and getTitle the product name.
            String phoneNum = billMerchant.getStatus();
            String provinceCode = billMerchant.getAmount();
            String proName = billMerchant.getTitle();
            String vRechName = rechargeInfo.getExtras().get("bill_name");

            model = NetbankInterface.requestA26100(mContext, null, null, selectedAccount.bindNo, selectedAccount.bindAccount, phoneNum,
                    provinceCode, proName, vRechName, null, null, "0.00", "01", "3", null, userId, mobileNm, null, null,
                    null, accountNo, null, txAmount, null, txMark);
        } else if (txMark.equals("5")) {
            String termNo = billMerchant.getPhone();

            if ("1".equals("3")) {

                NetBankResult.A26332Model pubKeyModel = NetbankInterface.requestA26332(mContext, "105290045112144",
                        "100000195", "", "123456", "", txAmount, "");
                if (pubKeyModel == null) {
                    showErrorAndThrow(getString(R.string.ysh_pub_key_tips));
                } else if (!pubKeyModel.success) {
                    showErrorAndThrow(pubKeyModel.errorCode + "\n" + pubKeyModel.errorMsg);
                }
            }
            model = NetbankInterface.requestA26100Five(mContext, "1234554321", "YOUR_KEY_HERE", "01", "3", null, userId,
                    mobileNm, "", termNo, txAmount, "", "105290045112144", "123456", "100000195", "", "", "3");
        } else if (txMark.equals("B")) {
            String accountNo = selectedAccount.accountNo;
            String phoneNum = billMerchant.getStatus();
            String provinceCode = billMerchant.getAmount();
            String proName = billMerchant.getTitle();
            // 合同号
            String vRechName = rechargeInfo.getContractParams().get("contract_no");
            model = NetbankInterface.requestA26100B(mContext, null, null, selectedAccount.bindNo, selectedAccount.bindAccount,
                    phoneNum, provinceCode, proName, vRechName, null, null, "0.00", "01", "3", null, userId, mobileNm,
                    null, null, null, accountNo, null, txAmount, null);
        } else if (txMark.equals("4")) {
            String accountNo = selectedAccount.accountNo;
            String phoneNum = billMerchant.getStatus();
            String provinceCode = billMerchant.getAmount();
            String proName = billMerchant.getTitle();
            String vRechName = rechargeInfo.getExtras().get("bill_name");
            model = NetbankInterface.requestA26100(mContext, null, null, selectedAccount.bindNo, selectedAccount.bindAccount,
                    phoneNum, provinceCode, proName, vRechName, null, null, "0.00", "01", "3", null, userId, mobileNm,
                    null, null, null, accountNo, null, txAmount, null, txMark);
        } else if (txMark.equals("G")) {
            String accountNo = selectedAccount.accountNo;
            billMerchant.getStatus();
            String provinceCode = billMerchant.getAmount();
            String proName = billMerchant.getTitle();
            String vRechName = rechargeInfo.getContractParams().get("contract_no");

            // 签约卡账号
            String bindNo = selectedAccount.bindNo;
            String bindAcc = selectedAccount.bindAccount;

            model = NetbankInterface.requestA26100G(mContext, "non", vRechName, txAmount, "0.00", "A26236", "G", proName,
                    provinceCode, billMerchant.getSubject(), rechargeInfo.getContractParams().get("CCBPARAM"),
                    "3", accountNo, userId, mobileNm, bindNo, bindAcc);
        }

        // A null model means no response and shows the generic SMS tip; a failed model shows its
        // own code and message, separated by a newline.
        if (model == null) {
            showErrorAndThrow(getString(R.string.ysh_sms_tips));
        } else if (!model.success) {
            showErrorAndThrow(model.errorCode + "\n" + model.errorMsg);
        }

        // Only a successful model reaches this line. Its tradeNo is needed by sendSmsMessage in
        // mode 1 and is forwarded to the next screen as "A26100Model".
        tradeResult = model;
    }


    /**
     * 发送短信
     */
    private void sendSmsMessage(int number) {
        if (!TextUtils.isEmpty(smsNumber)) {
            Logger.debug("BankAccountListActivity SendMSMTask mSMSNO != null ");
            if (number == 0) {
                Logger.debug("BankAccountListActivity number = 0 ");
                // 发送短信
                smsResult = NetbankInterface.requestA26333Sms(getBaseContext(), selectedAccount.bindAccount,
                        rechargeInfo.getFormattedAmount(), mobileNo, "", smsNumber, NetbankInterface.txFlag, "", "1",
                        "");

            } else if (number == 1) {
                Logger.debug("BankAccountListActivity number = 1 ");
                // tradeResult is non-null here, because both callers run sendPaymentRequest
                // successfully before this step.
                smsResult = NetbankInterface.requestA26333Sms(getBaseContext(), selectedAccount.bindAccount,
                        rechargeInfo.getFormattedAmount(), lastFourDigits, tradeResult.tradeNo, smsNumber, "", "", "", rechargeInfo.getOrderNo());
            }

            if (smsResult == null) {
                showErrorAndThrow(getString(R.string.ysh_sms_send_error));
            } else if (!smsResult.success) {
                showErrorAndThrow(smsResult.errorCode + "\n" + smsResult.errorMsg);
            }

        } else {
            Logger.debug("BankAccountListActivity SendMSMTask mSMSNO == null ");
            showErrorAndThrow(getString(R.string.ysh_sms_get_error));
        }
    }

    /**
     * 判断手机口令对象是否有效
     */
    private boolean isSmsInfoValid(NetBankResult.NY0005Model smsModel) {
        Logger.debug("begin #####   BankAccountListActivity checkNY0005 !");
        if (smsModel != null) {
            Logger.debug("BankAccountListActivity checkNY0005 !=null");
            // 流水
            String vsmsflowno = smsModel.smsFlowNo;
            // 序号
            String vsserialno = smsModel.smsIndex;
            // 最大时间
            String vmaxtime = smsModel.maxTime;
            // 重发次数
            String vresentcount = smsModel.resentCount;
            // 手机号码
            mobileNo = smsModel.mobileNo;

            Logger.debug("BankAccountListActivity smsFlowNo=" + vsmsflowno + ",smsIndex=" + vsserialno
                    + ",maxTime=" + vmaxtime + ",resentcount=" + vresentcount + ",mobileNo=" + mobileNo
                    + ",mobileNo.length=" + mobileNo.length());

            if (!TextUtils.isEmpty(vsmsflowno) && !TextUtils.isEmpty(vsserialno) && !TextUtils.isEmpty(vmaxtime)
                    && !TextUtils.isEmpty(vresentcount) && !TextUtils.isEmpty(mobileNo) && mobileNo.length() > 5) {
                // 手机号处理
                mobileNo = mobileNo.trim();
                lastFourDigits = mobileNo.substring(mobileNo.length() - 4, mobileNo.length());
                Logger.debug("BankAccountListActivity checkNY0005 return true");
                return true;
            }

            Logger.debug("BankAccountListActivity smsFlowNo=" + vsmsflowno + ",smsIndex=" + vsserialno + ",maxTime="
                    + vmaxtime + ",resentcount=" + vresentcount + ",mobileNo=" + mobileNo + ",mobileNo.length="
                    + mobileNo.length());
            Logger.debug("BankAccountListActivity checkNY0005 return false");
            return false;

        }
        Logger.debug("BankAccountListActivity checkNY0005 return false!!!!!!!");
        return false;
    }

    /**
     * Delivering a new intent reruns the binding-check trade. getIntent still returns the original
     * intent, because setIntent is not called, so "self_nummber" is read from the first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        restartTrade();
    }

    /**
     * Drops the cached SMS models so the third trade requests new ones.
     */
    private void restartTrade() {
        smsInfo = null;
        smsResult = null;
        // 判断是否绑定
        startThirdTrade();
    }

    /**
     * Every next screen receives the same extras bundle, followed by the forward slide animation.
     */
    private void startNextActivity(Class<?> targetActivity) {
        Intent intent = new Intent(this, targetActivity);
        putTradeExtras(intent);
        startActivity(intent);
        applyForwardTransition();
    }

    /**
     * These keys are read by the following screens. "flag" carries isNationalRecharge, the SMS
     * model is keyed by its class's simple name, and "self_nummber" is passed on unchanged from
     * this screen's intent.
     */
    public void putTradeExtras(Intent intent) {
        intent.putExtra("flag", isNationalRecharge);
        intent.putExtra("city", city);
        intent.putExtra("billtype", billType);
        intent.putExtra("billMerchant", billMerchant);
        intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, rechargeInfo);
        intent.putExtra("mPhoneAccountInfo", selectedAccount);
        intent.putExtra(NetBankResult.NY0005Model.class.getSimpleName(), smsInfo);
        intent.putExtra("A26100Model", tradeResult);
        intent.putExtra("self_nummber", getIntent().getBooleanExtra("self_nummber", false));
    }

    //选择银行账户
    private void showAccountPicker(View vRechargeAccountIcon) {
        // One option per account, labelled by display name; a single account is shown read-only.
        List<NamedValue> options = new ArrayList<NamedValue>();
        for (NetBankResult.NY0001Model item : accountList) {
            options.add(new NamedValue(item.displayName, item));
        }
        if (options.size() == 1) {
            options.get(0).setReadOnly(true);
        }
        OptionPopupWindow
                .show(new OptionPopupWindow.OptionSelectListener() {
                    @Override
                    public void onItemSelected(NamedValue item) {
                        // 更新confirmBtn状态
                        confirmButton.setEnabled(true);
                        selectedAccount = (NetBankResult.NY0001Model) item.getValue();
                        selectedAccountName = selectedAccount.displayName;
                        accountNameView.setText(selectedAccountName);
                    }

                }, options);
    }

    //提示错误并中断当前交易
    private void showErrorAndThrow(String message){
        messageHandler.obtainMessage(MSG_SHOW_RESULT,message).sendToTarget();
        throw new RuntimeException(message,new Throwable(message));
    }

    /**
     * The first five constants are Handler what codes.
     */
    private static final int MSG_SHOW_LOADING = 1;
    private static final int MSG_DISMISS_LOADING = 2;
    private static final int MSG_SHOW_RESULT = 3;
    private static final int MSG_EXECUTE_TASK = 4;
    private static final int MSG_REQUIRE_LOGIN = 5;

    /**
     * These values are stored only in retryStep and matched in onSessionValid; they are never sent
     * as messages.
     */
    private static final int MSG_START_FIRST_TRADE = 17;
    private static final int MSG_START_SECOND_TRADE = 18;
    private static final int MSG_START_THIRD_TRADE = 19;
    /**
     * Created during construction on the main thread, so this Handler runs on the main looper and
     * is the only place the worker threads touch the UI.
     */
    private Handler messageHandler = new Handler() {
        // Holds the most recent loading dialog; dismissLoading cancels it only while it is
        // showing.
        private Dialog loadingDialog;
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case MSG_SHOW_LOADING:
                    showLoading();
                    break;

                case MSG_DISMISS_LOADING:
                    dismissLoading();
                    break;

                case MSG_SHOW_RESULT:
                    if (msg.obj != null) {
                        showResultDialog(msg.obj.toString());
                    }
                    break;

                case MSG_EXECUTE_TASK:
                    // The worker sends 0 or 1. A value of 0 opens account activation; 1 opens
                    // RechargePayAccountActivity for national recharge and CommonPhoneBankActivity
                    // otherwise.
                    int number = Integer.valueOf(msg.obj.toString());
                    if (number == 0) {
                        startNextActivity(AccountActivationActivity.class);
                    } else if (number == 1) {
                        if (isNationalRecharge) {
                            startNextActivity(RechargePayAccountActivity.class);
                        } else {

                            startNextActivity(CommonPhoneBankActivity.class);
                        }

                    }
                    break;
                // Runs the SSO login; on success, BaseActivity calls back into onSessionValid.
                case MSG_REQUIRE_LOGIN:
                    checkSessionThenRun();
                    break;
            }
        }

        protected void showLoading() {
            // The dialog is attached to the application's current activity rather than to this
            // instance.
            loadingDialog = DialogUtil.createLoadingDialog(CcbApplication.jsonResults().currentActivity);
            loadingDialog.show();
        }

        protected void dismissLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }

        /**
         * 显示提示对话框
         */
        private void showResultDialog(String errorMsg) {
            getString(R.string.ysh_toast_title);
            String confirmText = getString(android.R.string.ok);
            DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true, null,
                    getResources().getDrawable(R.drawable.ysh_metion), errorMsg, null, null, confirmText, new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    }
            );
        }
    };

    @Override
    public void onBackPressed() {
        // Unregisters from the list this screen joined in onCreate before closing.
        activityStack.remove(this);//将自身Activity移出栈
        super.onBackPressed();
    }

    @Override
    protected void onSessionValid() {
        // Rechecks the session before retrying. retryStep is not cleared, so it keeps naming the
        // last failed step.
        if(JumpUtils.isSessionValid()){
            switch (retryStep){
                case MSG_START_FIRST_TRADE:
                    startFirstTrade();
                    break;
                case MSG_START_SECOND_TRADE:
                    startSecondTrade();
                    break;
                case MSG_START_THIRD_TRADE:
                    startThirdTrade();
                    break;
                default:
                    break;
            }
        }
    }
}
