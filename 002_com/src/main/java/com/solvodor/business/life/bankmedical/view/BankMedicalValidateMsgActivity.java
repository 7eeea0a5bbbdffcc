/*
 * Second step of the account check. It shows the account number from the stored request and the
 * last four digits of the booking's phone, runs an SMS code component, and submits the entered
 * code with a product code chosen from the navigator's static pendingStatus. On success it records
 * customer details and one login state on the account holder, then navigates to the screen that
 * pendingStatus names. Both the stored request and the booking info must be set on the navigator
 * before this activity starts, because onCreate reads them and later code dereferences them
 * directly.
 */
package com.solvodor.business.life.bankmedical.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.symetor.common.billicon.ServiceItem;
import com.solvodor.business.life.bankmedical.claim.MedicalDetail;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.BankReply;
import com.solvodor.business.life.bankmedical.order.QueryRequest;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.business.life.bankmedical.service.impl.RegistrationServiceImpl;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.dict.CodeDictionary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.BasePayActivity;

import java.util.ArrayList;
import java.util.List;

public class BankMedicalValidateMsgActivity extends BasePayActivity {
    private TextView accountView;
    private TextView phoneTailView;
    private QueryRequest requestInfo;
    /**
     * Holds the booking info read once in onCreate. requestCode later stores a new one on the
     * navigator, but it does not update this field.
     */
    private MedicalDetail sessionInfo;
    private Button submitButton;
    private SmsVerificationCodeComponent smsCodeView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankmedical_contract_inputmsg);
        sessionInfo = BankMedicalNavigator.getInstance().getBookingInfo();
        requestInfo = BankMedicalNavigator.getInstance().getPayInfo();
        initIntent();
        // Failures in initViews are printed and ignored, so the SMS component below is still set
        // up.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        smsCodeView = (SmsVerificationCodeComponent) findViewById(R.id.sendSmsCodeView);
        smsCodeView.setLabel("　　　验证码　");
        // These options give the component a 60-second countdown and a limit of 99 resends;
        // requestCode is the method it calls to ask for a code.
        smsCodeView.initCountdown(new SmsVerificationCodeComponent.SmsVerificationOptions() {
            @Override
            public int getCountdownSeconds() {
                return 60;
            }

            @Override
            public int getMaxResends() {
                return 99;
            }

            @Override
            public String getPhoneNumber() {
                return sessionInfo.getPhoneNumber();
            }

            @Override
            public String getHint() {
                return "请输入验证码";
            }

            @Override
            public void requestCode() throws FrameworkException {
                // The code request reuses the account from the stored request but always sends
                // "YYQY", whatever pendingStatus holds, and takes the phone suffix from the
                // booking's full number.
                QueryRequest request = new QueryRequest();
                request.accountNo = requestInfo.accountNo;
                // 获取手机号后四位
                String phoneNo = sessionInfo.getPhoneNumber();
                // The last four characters are taken by substring, e.g. a number ending in 5678
                // gives "5678"; the number must have at least four characters.
                request.phoneSuffix = phoneNo.substring(phoneNo.length() - 4, phoneNo.length());
                request.productCode = "YYQY";
                request.confirmFlag = "1";

                RegistrationServiceImpl service = new RegistrationServiceImpl();
                MedicalDetail branches = service.queryRecord(request);

                BankMedicalNavigator.getInstance().setBookingInfo(branches);
            }

            // A failed code request shows nothing from this method.
            @Override
            public void onError(FrameworkException e) {

            }
        });
    }

    private void initIntent() {
        ServiceItem billType = null;
        try {
            billType = (ServiceItem) getIntent().getSerializableExtra("billtype");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initTitleBar(AccountHolder.getInstance().getTitle(), null);
    }

    private void initViews() {

        accountView = (TextView) findViewById(R.id.inputmsg_bankcard);
        accountView.setText(requestInfo.accountNo);
        phoneTailView = (TextView) findViewById(R.id.phone_tail_view);

        submitButton = (Button) findViewById(R.id.cmd_confirm);
        submitButton.setOnClickListener(this);

        String accountPhone = sessionInfo.getPhoneNumber();
        // The suffix is shown only for numbers longer than four characters, so a null number or
        // one of exactly four characters leaves the field blank.
        if (accountPhone != null && accountPhone.length() > 4) {
            phoneTailView.setText(accountPhone.substring(accountPhone.length() - 4, accountPhone.length()));
        }
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cmd_confirm:
                String smsCode = smsCodeView.getSmsVerificationCode();
                // An empty code and a code shorter than six characters get separate messages. Any
                // code of six or more characters is submitted, so a seven-character entry also
                // passes.
                if(smsCode.length() == 0) {
                    Toast.makeText(BankMedicalValidateMsgActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                } else if(smsCode.length() < 6) {
                    Toast.makeText(BankMedicalValidateMsgActivity.this, "请输入6位验证码！", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.showLoading();
                    // Built as a BankReply that carries the token from the booking info along with
                    // the account, the phone suffix and the code.
                    final BankReply request = new BankReply();
                    request.accountNo = requestInfo.accountNo;
                    request.token = sessionInfo.getSessionToken();
                    String phoneNo = sessionInfo.getPhoneNumber();
                    request.phoneSuffix = phoneNo.substring(phoneNo.length() - 4, phoneNo.length());
                    request.smsCode = smsCode;
                    BankMedicalNavigator.getInstance();
                    // The my-bookings id gives "JFA041YYYY", and any value outside the three cases
                    // leaves productCode unset.
                    switch (BankMedicalNavigator.pendingStatus) {
                        case 0:
                            request.productCode = "JFA041YYQY";
                            break;
                        case R.id.bank_medical_my_bookings:
                            request.productCode = "JFA041YYYY";
                            break;
                        // Status R.id.bank_medical_booking_index reuses the same product code as status 0.
                        case R.id.bank_medical_booking_index:
                            request.productCode = "JFA041YYQY";
                            break;
                        default:
                            break;
                    }
                    MedicalService2.getInstance().submitBankReply(request, new FrameworkCallbacks.ResponseCallback<String>(new Handler(Looper.getMainLooper())){
                        @Override
                        protected void onSuccess(String response) {
                            // Hides the loading indicator that was shown just before the call.
                            ToastUtil.hideLoading();
                            // Customer details come from the booking info, with the id type code
                            // translated through CodeDictionary.
                            CustomerInfo customer = new CustomerInfo();
                            customer.setName(sessionInfo.getName());
                            customer.setIdType(CodeDictionary.get(sessionInfo.getIdTypeCode()));
                            customer.setIdNo(sessionInfo.getIdNumber());
                            customer.setMobile(sessionInfo.getPhoneNumber());
                            AccountHolder.getInstance().setCustomerInfo(customer);

                            // The login state list holds exactly one entry: the raw account
                            // number, with a formatted form of it as the login name.
                            List<LoginState> loginStates = new ArrayList<>();
                            LoginState state = new LoginState();
                            state.setAccountNo(requestInfo.accountNo);
                            state.setLoginName(CardNoFormatter.format(requestInfo.accountNo));
                            loginStates.add(state);
                            AccountHolder.getInstance().setLoginStates(loginStates);

                            BankMedicalNavigator.getInstance();
                            // The same pendingStatus picks the destination. A value of 0 opens
                            // payment or detail for the booking selected in the list, each list id
                            // reopens its screen, and any other value navigates nowhere.
                            switch (BankMedicalNavigator.pendingStatus) {
                                case 0:
                                    BankMedicalNavigator.getInstance().openPaymentOrDetail(mContext, BankMedicalNavigator.getInstance().getSelectedBooking());
                                    break;
                                case R.id.bank_medical_my_bookings:
                                    BankMedicalNavigator.getInstance().openMyBookings(mContext);
                                    break;
                                case R.id.bank_medical_booking_index:
                                    BankMedicalNavigator.getInstance().openBankMedical02Index(mContext);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        protected void onRetry() {
                            // A retry simulates a click on the confirm view, which rereads the
                            // code and repeats validation and submission from the start.
                            view.performClick();
                        }
                    });
                }
                break;
        }
    }
}
