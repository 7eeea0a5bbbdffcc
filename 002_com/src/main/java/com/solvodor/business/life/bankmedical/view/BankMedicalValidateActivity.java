/*
 * Collects a signing account number, the last four digits of a phone and an image captcha, and
 * keeps a confirm button disabled until all three fields have text. On confirm it sends a query
 * whose product code depends on the navigator's static pendingStatus. The request is also stored
 * on the navigator, where the SMS step reads it back. The captcha image is fetched by a background
 * task at start, and again whenever the image view is tapped, through a handler message that first
 * clears the captcha field. Fill state lives in static flags that the watchers update and onResume
 * recomputes from the fields.
 */
package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.symetor.common.billicon.ServiceItem;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.QueryRequest;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.business.life.bankmedical.service.impl.RegistrationServiceImpl;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.BasePayActivity;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.ValidationUtils;

public class BankMedicalValidateActivity extends BasePayActivity {
    private EditText accountEdit;
    private EditText captchaEdit;
    private EditText phoneEdit;
    private TextView refreshView;
    /**
     * Read from the intent extra in initData; it stays null when the extra is absent or the cast
     * fails.
     */
    private ServiceItem billType = null;
    /**
     * Assigned only by validateInput from the trimmed field text, then copied into the request.
     */
    private String accountNo;
    private String captchaText;
    private String phoneSuffix;
    /**
     * Written by the background captcha task and read in its onSuccess.
     */
    private Drawable cardBackground;
    /**
     * The fill flags are static, so they are shared by every instance and outlive the activity.
     * Each instance assigns its own button before any watcher fires.
     */
    private Button confirmButton;

    private static boolean accountFilled = false;
    private static boolean captchaFilled = false;
    private static boolean phoneFilled = false;

    // 供其他文件中的监听类访问
    static boolean setAccountFilled(boolean filled) {
        accountFilled = filled;
        return filled;
    }

    static Handler handlerOf(BankMedicalValidateActivity activity) {
        return activity.handler;
    }

    static boolean isPhoneFilled() {
        return phoneFilled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankmedical_contract_inputaccount1);
        TextView banner = (TextView) findViewById(R.id.title);
        banner.setText("签约账号");

        // Setup errors are caught and printed, so a failure here leaves the screen partly
        // initialised instead of closing it.
        try {
            initData();
            initViews();
            new LoadCardBackgroundTask(this, getString(R.string.secure_code_loading)).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            billType = (ServiceItem) getIntent().getSerializableExtra("billtype");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initTitleBar(AccountHolder.getInstance().getTitle(), null);
    }

    private void initViews() {
        accountEdit = (EditText) findViewById(R.id.edt_pcbankcard);
        accountEdit.setHint("请输入签约账号");
        captchaEdit = (EditText) findViewById(R.id.etProvince);
        captchaEdit.setHint("请输入右侧图片中的字符");
        // This enables the button when the captcha, the account and the phone have text.
        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the captcha disables the button whatever the other two fields hold.
                if (TextUtils.isEmpty(s)){
                    captchaFilled = false;
                    confirmButton.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
                    confirmButton.setClickable(false);
                }else{
                    captchaFilled = true;
                    if(captchaFilled && accountFilled && phoneFilled) {
                        confirmButton.setClickable(true);
                        confirmButton.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
                    }
                }
            }
        });
        refreshView = (TextView) findViewById(R.id.imageView_change);
        phoneEdit =(EditText) findViewById(R.id.mobile);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Follows the same rule as the captcha watcher: an empty phone disables the
                // button, and text enables it once the captcha and account flags are set.
                if (TextUtils.isEmpty(s)){
                    phoneFilled = false;
                    confirmButton.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
                    confirmButton.setClickable(false);
                }else{
                    phoneFilled = true;
                    if(captchaFilled && accountFilled) {
                        confirmButton.setClickable(true);
                        confirmButton.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
                    }
                }
            }
        });
        phoneEdit.setHint("请输入手机号后四位");
        // On first creation accountNo has not been assigned, because only validateInput assigns
        // it, so the account field starts empty.
        accountEdit.setText(TextUtils.isEmpty(accountNo) ? "" : accountNo);
        refreshView.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirmButton);


        // This local Handler shadows the handler field. Posting to it runs the keyboard setup and
        // the account watcher only after the current setup code has returned to the looper.
        Handler handler = new Handler();
        Runnable runnable =new Runnable(){
            @Override
            public void run() {
                try {
                    EditTextHelper helper = new EditTextHelper ();
                    helper.setKeyboardType(accountEdit, -1);
                    helper.setKeyboardType(phoneEdit, 4);
                    helper.setKeyboardType(captchaEdit, 5);
                    EditTextWatcherBinder binder = new EditTextWatcherBinder();
                    // The account field gets its watcher through the binder rather than inline;
                    // the binder holds a count and an InputState for that watcher.
                    binder.addWatcher(accountEdit);

                    helper.requestFocusOn(BankMedicalValidateActivity.this);



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.post(runnable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirmButton:
                // If validation fails, nothing is sent and the toast it showed is the only
                // feedback.
                if(validateInput()) {
                    QueryRequest request = new QueryRequest();
                    // accountNo and phoneSuffix were just trimmed and checked by validateInput.
                    request.accountNo = accountNo;
                    request.phoneSuffix = phoneSuffix;
                    request.captchaCode = captchaEdit.getText().toString().trim();
                    request.channel = "1";
                    request.confirmFlag = "1";

                    // Stored on the navigator so that the SMS step can read it back with
                    // getPayInfo.
                    BankMedicalNavigator.getInstance().setPayInfo(request);
                    BankMedicalNavigator.getInstance();
                    // pendingStatus 0 gives "YYQY", and each of the two list ids gives its own
                    // code; any other value leaves productCode unset.
                    switch (BankMedicalNavigator.pendingStatus) {
                        case 0:
                            request.productCode = "YYQY";
                            break;
                        case R.id.bank_medical_my_bookings:
                            request.productCode = "YYYYCX";
                            break;
                        case R.id.bank_medical_booking_index:
                            request.productCode = "YYQYCX";
                            break;
                        default:
                            break;
                    }
                    ToastUtil.showLoading();
                    MedicalService2.getInstance().queryResult(request, new AccountValidateCallback(BankMedicalValidateActivity.this){
                        @Override
                        public void onResult(Object value, FrameworkException error) {
                            // The outcome is handed to ValidateResultRunnable on the main looper,
                            // so its work runs on the UI thread whichever thread delivers
                            // onResult.
                            android.os.Handler handler =new android.os.Handler(Looper.getMainLooper());
                            handler.post(new ValidateResultRunnable(this, error));
                        }
                    });
                }
                break;
            case R.id.imageView_change:
                // A tap on the captcha image sends message 0 to the handler field, which clears
                // the field and reloads the image.
                handler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread. Any
     * message clears the captcha field and starts a new image load.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            captchaEdit.setText(null);
            new LoadCardBackgroundTask(BankMedicalValidateActivity.this, getString(R.string.secure_code_loading)).execute();
        }
    };

    /**
     * Checks run in order and only the first failure is reported: an empty account, then a phone
     * part that is not exactly four characters, then a captcha that is not exactly five. For
     * example, account "123" with phone "56" fails on the phone, and the captcha is never checked.
     */
    private boolean validateInput() {
        boolean ret = false;
        EditTextHelper helper = new EditTextHelper();
        accountNo = helper.getTrimmedText(accountEdit);
        captchaText = captchaEdit.getText().toString().trim();
        phoneSuffix = phoneEdit.getText().toString().trim();

        if(TextUtils.isEmpty(accountNo)) {
            Toast.makeText(BankMedicalValidateActivity.this, "请输入缴费账号！", Toast.LENGTH_LONG).show();
        } else if(TextUtils.isEmpty(phoneSuffix)||phoneSuffix.length()!=4) {
            Toast.makeText(BankMedicalValidateActivity.this, "请输入手机号码后4位！", Toast.LENGTH_LONG).show();
        } else if(captchaText.equals("") || captchaText.length() != 5) {
            Toast.makeText(BankMedicalValidateActivity.this, "请输入正确的附加码！", Toast.LENGTH_LONG).show();
        } else {
            ret = true;
        }

        return ret;
    }

    private class LoadCardBackgroundTask extends LoadingAsyncTask {

        public LoadCardBackgroundTask(Activity activity, String message) {
            super(activity, message);
        }

        /**
         * On a FrameworkException the drawable stays null and a progress message with the loading
         * text is published. The method still returns normally rather than rethrowing.
         */
        @Override
        protected Object runInBackground(Object... params) {
            Drawable drawable = null;
            try {
                RegistrationServiceImpl service = new RegistrationServiceImpl();
                drawable = service.getCaptchaImage();
            } catch (FrameworkException e) {
                publishProgress(getString(R.string.secure_code_loading));
            }

            // Kept in the outer field instead of being returned, so onSuccess reads it from there.
            cardBackground = drawable;
            return null;
        }

        @Override
        protected void onFailure() {
            super.onFailure();
        }

        @Override
        protected void onSuccess(Object response) {
            // The text is cleared, and the image is set as the view's background at a fixed width
            // of 100 pixels.
            refreshView.setText("");
            refreshView.setBackground(cardBackground);
            refreshView.setWidth(100);
        }
    }

    /**
     * addWatcher attaches a FieldWatcher bound to this binder. Because count and state are
     * private, the watcher reaches them through the static accessors.
     */
    static class EditTextWatcherBinder {
        private int count = 0;
        private InputState state;

        // 供其他文件中的监听类访问
        static int countOf(EditTextWatcherBinder binder) {
            return binder.count;
        }

        static int setCount(EditTextWatcherBinder binder, int count) {
            binder.count = count;
            return count;
        }

        static InputState setState(EditTextWatcherBinder binder, InputState state) {
            binder.state = state;
            return state;
        }

        static InputState stateOf(EditTextWatcherBinder binder) {
            return binder.state;
        }

        public void addWatcher(EditText edit) {
            edit.addTextChangedListener(new FieldWatcher(this, edit));
        }
    }

    @Override
    public void onResume() {
        // The flags are recomputed from the fields' current text, which replaces any values left
        // in the static flags by another instance or an earlier visit. The button is then set to
        // match.
        super.onResume();
        accountFilled = ValidationUtils.hasText(accountEdit);
        captchaFilled = ValidationUtils.hasText(captchaEdit);
        phoneFilled = ValidationUtils.hasText(phoneEdit);
        if(accountFilled && captchaFilled && phoneFilled) {
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
        } else {
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
        }
    }
}
