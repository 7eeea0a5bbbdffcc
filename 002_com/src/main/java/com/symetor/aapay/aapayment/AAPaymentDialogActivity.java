/*
 * Runs a payment confirmation dialog for the AaPayInfo passed in the launching Intent, letting the
 * user pick a payer account, enter a password and an SMS code, and submit the PAA008 payment
 * request. onCreate either tries a locally cached account (when the easy-pay flag is "1") or goes
 * to the voiceprint switch query; most paths then reach queryAaMembers, which loads the payer's
 * own accounts and may move the screen into bank-pay mode. Two modes share one verify panel, and
 * payMode picks the account list, the SMS request and the mode-switch action. Text watchers and
 * callbacks fill shared fields (password, secCode, smsFlowNo, selectedAccount) that submitPay
 * reads later, and initVerifyViews must run before any method touches the verify-panel views.
 */
package com.symetor.aapay.aapayment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.aapay.device.AAPayConfig;
import com.symetor.aapay.device.AAPayLoginManager;
import com.symetor.aapay.device.AaPayDefaults;
import com.symetor.aapay.api.AaAccountLoader;
import com.symetor.aapay.api.AaLocalCache;
import com.symetor.aapay.api.PaymentApi;
import com.symetor.aapay.api.AccountListApi;
import com.symetor.aapay.api.AccountQueryApi;
import com.symetor.aapay.api.BaseApiCallback;
import com.symetor.aapay.api.SmsCodeApi;
import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.model.bean.AaAccount;
import com.symetor.aapay.device.AAPayHelper;
import com.symetor.aapay.data.model.AAPayAccount;
import com.symetor.aapay.model.entity.AaPayRequest;
import com.symetor.aapay.model.entity.SmsResult;
import com.symetor.aapay.model.entity.PayResult;
import com.symetor.aapay.view.PasswordGridEditText;
import com.symetor.aapay.view.SmsButton;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.keyboard.Keyboard;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.menu.MenuAction;
import com.symetor.setting.RequestHelper;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.shop.common.ShopUtils;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler.ParamSwitchHandler;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on CcbBaseAct for mContext and isAutoChangeBg, both used here without being declared.
 */
public class AAPaymentDialogActivity extends CcbBaseAct {
    /**
     * Accounts offered in modeBjPay; switchToBjPay and the chooser read this list, and
     * switchToBjPay shows it only when it is non-null and non-empty.
     */
    private List<AaAccount> bjPayAccounts;
    /**
     * Filled by queryAaMembers from the account-list response, with only the first entry marked
     * selected.
     */
    private List<AaAccount> bankPayAccounts;
    /**
     * Set only by showAccount; submitPay, requestSmsCode, queryAccountDetail and
     * setAccountSelectListener read it, and submitPay dereferences it for the account type and
     * branch fields.
     */
    private AaAccount selectedAccount;
    /**
     * Digits typed in the manual account panel with the formatter's grouping removed; used for
     * PAY_ACCNO and f01 when selectedAccount is null.
     */
    private String manualAccountNo;
    /**
     * Read from AaLocalCache and replaced by AaPayDefaults.defaultAccount when the cache returns
     * an empty value.
     */
    private String cachedAccount;
    private AaPayInfo payInfo;
    /**
     * Created only in loadCachedPay; its isLoginValid result picks the branch there and decides
     * whether the modeBjPay chooser offers the switch to bank pay.
     */
    UserTokenChecker localCacheChecker;
    private String[] payTypeNames = {"SMS", "BJPAY"};
    /**
     * Written by the voiceprint switch callbacks; switchToBankPay reads it to decide whether the
     * no-password checkbox is forced on or toggles the login password keyboard.
     */
    private boolean voiceprintOpened = false;
    /**
     * Snapshot of the login state taken in submitPayment, so submitPay decides PSWD with the same
     * value that decided whether a login ran first.
     */
    private boolean loggedIn = false;
    /**
     * Passed unchanged to PaymentApi.submitPayment each time the SMS button is pressed.
     */
    private AaPayRequest requestModel = new AaPayRequest();
    private CcbApplication ccbApplication = null;
    private Activity topActivity = null;
    /**
     * Chooses between the Keyboard class and SecureKeyboard for the login password field in
     * showVerifyPanel.
     */
    private boolean useSecureKeyboard = true;
    /**
     * When false, queryAaMembers switches straight to bank pay once accounts load, and the
     * bank-pay chooser offers no action to switch back.
     */
    private boolean fastPayEnabled = false; // 是否支持farstPay
    /**
     * Decides whether switchToBjPay shows the SMS row and whether changing account in bj mode
     * resets the SMS state.
     */
    private boolean smsRequired = false; //是否需要短信验证
    private String responseMessage;
    /**
     * Flow number returned by PAA015; PAA016 echoes it to resend and submitPay sends it as
     * secFlow. It stays empty until a PAA015 call succeeds.
     */
    private String smsFlowNo = "";

    private final int modeBjPay = 1;
    private final int modeBankPay = 2;
    /**
     * Starts in bj mode; switchToBjPay and switchToBankPay are the only writers.
     */
    private int payMode = modeBjPay;
    /**
     * Holds the chooser most recently created so its item and action listeners can dismiss it.
     */
    private ChooseAccountDialog accountDialog;

    //标题栏
    private View titleBarView;
    private ImageView backButton;
    private TextView titleText;

    //验证信息区
    private View verifyPanel;
    private TextView payeeNameText;
    private TextView amountText;
    private ViewGroup accountSelectArea;
    private TextView accountNameText;
    private TextView accountDetailText;
    private ImageView accountIcon;
    private ViewGroup passwordArea;
    private PasswordGridEditText passwordGrid;
    /**
     * Both the grid and the safe password watchers write here, so it holds the text of whichever
     * field changed last; submitPayment passes it to the login and submitPay sends it as PSWD.
     */
    private String password = "";
    private TextView forgotPasswordLink;
    private ViewGroup keyboardArea;
    private CcbSafePasswordEditText safePasswordEdit;
    private Keyboard keyboard = null;
    private CheckBox noPasswordCheckBox;
    private ViewGroup smsArea;
    private TextView smsHintText;
    private SmsButton smsButton;
    private EditText smsCodeEdit;
    private Button bankPayButton;
    /**
     * Trimmed SMS code from smsCodeEdit; stays null until that field is edited.
     */
    private String secCode;
    /**
     * Resend counter for PAA016, pre-incremented per resend so the first resend sends "1"; reset
     * to 0 when the account or mode changes.
     */
    private int smsMsgIndex;

    //手动输入付款账号
    private View accountInputPanel;
    private EditText accountEdit;
    private Button accountSubmitButton;
    /**
     * Created with the activity, so its posted runnables run on the thread that built the
     * activity.
     */
    private Handler uiHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the title bar and panels.
        setContentView(R.layout.activity_aapay_middle_dialog);
        isAutoChangeBg = false;
        // Every request reads payInfo getters, so the launcher has to supply the "model" extra.
        payInfo = (AaPayInfo) getIntent().getSerializableExtra("model");
        // Runs before either flow starts so titleBarView, verifyPanel and accountInputPanel exist
        // when panels are shown.
        initViews();
        ccbApplication = CcbApplication.getInstance();
        topActivity = ccbApplication.currentActivity;
        useSecureKeyboard = AppHelper.isSecurityKeyboardEnabled();

        // "1" takes the cached-account path; any other value, including null, goes straight to the
        // voiceprint query.
        if ("1".equals(AAPayConfig.getInstance().getEasypayEnable())) {
            loadCachedPay();
        } else {
            queryVoiceprintSwitch();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /** 已付款成功 */
    private boolean paid = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (paid) {
            finish(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0xff00 is handled; other codes fall through to the base class alone.
        if (requestCode == 0xff00) {
            if (resultCode == RESULT_OK) {
                resultFailed = false;
                String checkMobile = CcbApplication.getInstance().getLoginMobile();
                // A different logged-in mobile than the one in payInfo logs the app out and hides
                // dialogs instead of continuing this payment.
                if (!checkMobile.equals(payInfo.getMobile())) {
                    ((CcbApplication) getApplication()).logout();
                    ShakeHelper.hideAllDialogs();
                } else {
                    // Inputs are cleared and the checkbox reset before restarting the same flow
                    // onCreate chose.
                    safePasswordEdit.setText("");
                    smsCodeEdit.setText("");
                    noPasswordCheckBox.setChecked(false);
                    if ("1".equals(AAPayConfig.getInstance().getEasypayEnable())) {
                        loadCachedPay();
                    } else {
                        queryVoiceprintSwitch();
                    }
                }
            } else {
                // Remembered so a later back press logs out instead of only closing the dialog.
                resultFailed = true;
            }
        }
    }

    private boolean resultFailed = false;

    @Override
    public boolean handleBack(String btnId, int pos, KeyEvent event) {
        if (resultFailed) {
            ((CcbApplication) getApplication()).logout();
            ShakeHelper.hideAllDialogs();
        } else {
            finish();
        }
        return false;
    }

    private void loadCachedPay() {
        localCacheChecker = new UserTokenChecker(mContext);
        // The second argument is an empty string, passed as is.
        cachedAccount = AaLocalCache.loadClientP6Num(mContext, "");
        if (TextUtils.isEmpty(cachedAccount)) {
            cachedAccount = AaPayDefaults.defaultAccount;
        }

        // With a valid login the cached account is loaded for display; without one it is queried
        // only to move on to the voiceprint flow.
        if (localCacheChecker.isLoginValid()) {
            if (!TextUtils.isEmpty(cachedAccount)) {
                AaAccountLoader.query(this, cachedAccount, "", localCacheListener, false);
            } else {
                // Logged in but no account to query: the warning's button callback is empty, so
                // this flow goes no further.
                AppHelper.showWarningDialogWithCallback(topActivity, "您的本地缓存信息异常，请登录后重试。", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                    }
                });
            }
        } else {
            if (TextUtils.isEmpty(cachedAccount)) {
                // Neither a login nor an account is known, so the user types the payer account by
                // hand.
                showAccountInput();
            } else {
                // Queried with remoteListener, which ignores the result and continues with
                // queryVoiceprintSwitch.
                AaAccountLoader.query(this, cachedAccount, "", remoteListener, false);
            }
        }
    }

    /**
     * Shows the cached account and checks it; failure falls back to the voiceprint flow.
     */
    private AaAccountLoader.QueryListener localCacheListener = new AaAccountLoader.QueryListener() {
        @Override
        public void onSuccess(String userName, String telephone, String companyName, String companyCode, int result, int errorCode, int totalHit, String pageHit, List<AaAccount> abacuslist) {
            // showAccount is given the looked-up list here, so that list must hold at least
            // one account when this succeeds.
            if (payeeNameText == null) {
                initVerifyViews();
            }
            showAccount(abacuslist);
            // showAccount has just set selectedAccount, so an empty account number stops the flow
            // with a Toast instead of querying details.
            if (!TextUtils.isEmpty(selectedAccount.getAccountNo())) {
                queryAccountDetail(selectedAccount.getAccountNo());
            } else {
                showSnackbar("请求异常", null);
            }
        }

        @Override
        public void onFail() {
            queryVoiceprintSwitch();
        }

        @Override
        public void onDone() {
        }

    };

    /**
     * Both outcomes continue with queryVoiceprintSwitch; the returned account list is discarded.
     */
    private AaAccountLoader.QueryListener remoteListener = new AaAccountLoader.QueryListener() {
        @Override
        public void onSuccess(String userName, String telephone, String companyName, String companyCode, int result, int errorCode, int totalHit, String pageHit, List<AaAccount> abacuslist) {
            queryVoiceprintSwitch();
        }

        @Override
        public void onFail() {
            queryVoiceprintSwitch();
        }

        @Override
        public void onDone() {
        }
    };
    /**
     * 显示手动输入账号界面
     */
    private void showAccountInput() {
        // Hiding both panels first keeps only the account input panel on screen.
        hidePanels();
        setTitleVisible(true);
        accountInputPanel.setVisibility(View.VISIBLE);
        titleText.setText("请输入付款账号");
        accountSubmitButton = (Button) accountInputPanel.findViewById(R.id.account_submit_button);
        accountEdit = (EditText) accountInputPanel.findViewById(R.id.account_edittext);
        // Attaches the secure keyboard to the account field with the digit-only layer.
        SecureKeyboard.attach(accountEdit, null, new InputControl(
                23,
                false, true, true, true, true,
                CharLayer.DIG));
        // The same formatter that inserts grouping into the field reads the plain digits back in
        // the click listener.
        final CardNumberFormatter formatter = new CardNumberFormatter();
        formatter.addFormatter(accountEdit);
        accountSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualAccountNo = formatter.getDigits(accountEdit);
                // An empty entry sends nothing and gives the user no message.
                if (!ShopUtils.isEmpty(manualAccountNo)) {
                    // Queries by account number as the second argument, leaving the cached-id
                    // argument empty.
                    AaAccountLoader.query(AAPaymentDialogActivity.this, "", manualAccountNo, accountQueryListener, false);
                }
            }
        });
    }

    /**
     * On success the typed account becomes the selected one and the verify panel opens; on failure
     * only a Toast is shown.
     */
    private AaAccountLoader.QueryListener accountQueryListener = new AaAccountLoader.QueryListener() {
        @Override
        public void onSuccess(String userName, String telephone, String companyName, String companyCode, int result, int errorCode, int totalHit, String pageHit, List<AaAccount> abacuslist) {
            if (payeeNameText == null) {
                // The manual path can reach here before the verify views exist, so they are looked
                // up first.
                initVerifyViews();
            }
            showAccount(abacuslist);
            // Grid password shown, SMS password keyboard hidden, SMS area shown only when
            // fastPayEnabled.
            showVerifyPanel(true, false, fastPayEnabled);
            // queryAccountDetail queries selectedAccount's number, which showAccount has just set
            // from the returned list.
            queryAccountDetail(manualAccountNo);
            showSnackbar("手动输入付款账号", null);
        }

        @Override
        public void onFail() {
            showSnackbar("查询该笔付款账号失败", null);
        }

        @Override
        public void onDone() {
        }
    };

    /**
     * A logged-in user skips the switch query; otherwise PC0003 is sent and each of the three
     * callbacks continues with queryAaMembers, differing only in voiceprintOpened.
     */
    private void queryVoiceprintSwitch() {
        if (CcbApplication.isLoggedIn()) {
            queryAaMembers();
        } else {
            ParamSwitchHandler handler = new ParamSwitchHandler(mContext, new ParamSwitchHandler.SwitchCallback() {
                // 已开通
                @Override
                public void onSwitchOn() {
                    voiceprintOpened = true;
                    queryAaMembers();
                }

                // 未开通
                @Override
                public void onSwitchOff() {
                    voiceprintOpened = false;
                    queryAaMembers();
                }

                // 出错
                @Override
                public void onError() {
                    voiceprintOpened = false;
                    queryAaMembers();
                }
            });
            // The handler receives the parsed result through CommonOperation, named by
            // parserClass.
            RequestInfo req = new RequestInfo();
            req.handler = handler;
            req.parserClass = CommonOperation.class.getName();
            HashMap<String, String> params = new HashMap<>();
            params.put("txCode", "PC0003");
            // The switch is looked up for the payer's mobile from payInfo, not for a logged-in
            // user.
            params.put("UserId", payInfo.getMobile());
            params.put("ParamName", "MobileVoiceprintSwitch");
            params.put("ChanelType", "00");
            params.put("ParamValue", "");
            params.put("Type", "1");
            params.put("GroupId", "002");
            params.put("Time", "");
            req.body = params;
            RequestQueue.getInstance().submit(req);
        }
    }

    /**
     * Sizes the dialog's root view to the full display, then caches the title bar and both panels.
     */
    private void initViews() {
        int screenW = getWindowManager().getDefaultDisplay().getWidth();
        int screenH = getWindowManager().getDefaultDisplay().getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW, screenH);
        findViewById(R.id.ccbapp_choose_dialog_rl_back).setLayoutParams(params);
        titleBarView = findViewById(R.id.ccbapp_custom_dialog_title);
        backButton = (ImageView) titleBarView.findViewById(R.id.imgView_refresh);
        titleText = (TextView) titleBarView.findViewById(com.symetor.common.R.id.tv_title);
        // Back returns to the verify panel for the current mode; bank mode shows the SMS area and
        // hides both password areas.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitleVisible(true);
                if (payMode == modeBjPay) {
                    showVerifyPanel(true, false, fastPayEnabled);
                } else {
                    showVerifyPanel(false, false, true);
                }
            }
        });

        verifyPanel = findViewById(R.id.ccbapp_custom_aapayment_dialog_neccessary_lawin);
        accountInputPanel = findViewById(R.id.ccbapp_custom_aapayment_dialog_enter_account_number);
    }

    /**
     * INVISIBLE keeps the title bar's space, so the panels below do not shift while the chooser is
     * open.
     */
    private void setTitleVisible(boolean show) {
        if (show) {
            titleBarView.setVisibility(View.VISIBLE);
        } else {
            titleBarView.setVisibility(View.INVISIBLE);
        }
    }

    private void hidePanels() {
        verifyPanel.setVisibility(View.GONE);
        accountInputPanel.setVisibility(View.GONE);
    }

    /**
     * Moves to bj mode; the bj account list is shown only if present, otherwise the previous
     * selection stays on screen.
     */
    private void switchToBjPay() {
        payMode = modeBjPay;
        if (payeeNameText == null) {
            initVerifyViews();
        }

        accountIcon.setImageResource(R.drawable.aa_bjf);
        bankPayButton.setVisibility(View.GONE);
        if (bjPayAccounts != null && bjPayAccounts.size() > 0) {
            showAccount(bjPayAccounts);
        }
        // Grid password shown, login password keyboard hidden, SMS area per smsRequired.
        showVerifyPanel(true, false, smsRequired);

        // The SMS row is hidden or shown separately from the SMS area toggled by showVerifyPanel.
        if (!smsRequired) {
            verifyPanel.findViewById(R.id.aa_pay_sms_row).setVisibility(View.GONE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);

        } else {
            verifyPanel.findViewById(R.id.aa_pay_sms_row).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves to bank mode, showing the direct-pay button and the payer's own accounts.
     */
    private void switchToBankPay() {
        payMode = modeBankPay;
        if (payeeNameText == null) {
            initVerifyViews();
        }

        accountIcon.setImageResource(R.drawable.aa_bank_pay);
        bankPayButton.setVisibility(View.VISIBLE);
        // Without voiceprint the checkbox is forced on; with it, the checkbox toggles the login
        // password keyboard, checked hiding it.
        if (!voiceprintOpened) {
            noPasswordCheckBox.setChecked(true);
        } else {
            // The listener is added only on this branch, so in the other branch checking the box
            // does not change the panel.
            noPasswordCheckBox.setButtonDrawable(R.drawable.aa_uncheckbox_style);
            noPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    showVerifyPanel(false, !isChecked, true);
                }
            });
        }

        if (bankPayAccounts != null && bankPayAccounts.size() > 0) {
            showAccount(bankPayAccounts);
        }

        // The login password keyboard appears only when no user is logged in.
        showVerifyPanel(false, !CcbApplication.isLoggedIn(), true);
    }

    /**
     * The three flags toggle the grid password area, the login password keyboard area and the SMS
     * area; each call reattaches keyboards and rebinds the account chooser.
     */
    private void showVerifyPanel(boolean showBjPassword, boolean showSmsPassword, boolean showSms) {
        setTitleVisible(true);
        hidePanels();
        verifyPanel.setVisibility(View.VISIBLE);
        titleText.setText("请输入验证信息");

        // Requires initVerifyViews to have run, since payeeNameText and amountText are looked up
        // there.
        payeeNameText.setText(payInfo.getPayeeName());
        // Shows the formatted amount after a "￥" prefix.
        amountText.setText("￥" + AppHelper.formatMoney(payInfo.getAmount()));

        if (showBjPassword) {
            passwordArea.setVisibility(View.VISIBLE);
            SecureKeyboard.attach(passwordGrid, null, new InputControl(
                    6,
                    true, true, true, true, true,
                    CharLayer.DIG));
        } else {
            passwordArea.setVisibility(View.GONE);
        }

        if (showSmsPassword) {
            keyboardArea.setVisibility(View.VISIBLE);
            if (useSecureKeyboard) {
                // A new Keyboard is built and bound on each call with the keyboard area shown,
                // with encryption on and no shift key.
                keyboard = new Keyboard(CcbApplication.getInstance(), CcbApplication.getInstance().getKeyboardContainer());
                keyboard.bind(safePasswordEdit, null);
                keyboard.setEncrypt(true);
                keyboard.setShiftKey(false);
                keyboard.setKbType(0);
                keyboard.setInputLength(10);
            } else {
                SecureKeyboard.attach(safePasswordEdit, null, null);
            }
        } else {
            keyboardArea.setVisibility(View.GONE);
        }

        if (showSms) {
            smsArea.setVisibility(View.VISIBLE);
        } else {
            smsArea.setVisibility(View.GONE);
        }
        // Rebinding captures the account selected now, which the chooser compares against to
        // detect a change.
        setAccountSelectListener();
    }

    /**
     * Looks up every verify-panel view once and wires its listeners; callers guard it with
     * payeeNameText being null.
     */
    private void initVerifyViews() {
        payeeNameText = (TextView) verifyPanel.findViewById(R.id.account_name);
        amountText = (TextView) verifyPanel.findViewById(R.id.plz_enter_ll_price);
        accountSelectArea = (ViewGroup) verifyPanel.findViewById(R.id.account_item);
        accountNameText = (TextView) accountSelectArea.findViewById(R.id.bank_account_name);
        accountDetailText = (TextView) accountSelectArea.findViewById(R.id.bank_account);
        accountIcon = (ImageView) accountSelectArea.findViewById(R.id.imgView);
        passwordArea = (ViewGroup) verifyPanel.findViewById(R.id.account_number_password_ll);
        passwordGrid = (PasswordGridEditText) verifyPanel.findViewById(R.id.plz_enter_ll_show_password_edittext);
        forgotPasswordLink = (TextView) verifyPanel.findViewById(R.id.textview_password_forget);
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the forgot-password action on whatever activity is current, not on this
                // dialog.
                MenuAction.startAction(CcbApplication.getInstance().currentActivity, "RForgetPassWord1", null);
            }
        });

        passwordGrid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 便捷付支付密码
                password = s.toString();
            }
        });

        keyboardArea = (ViewGroup) verifyPanel.findViewById(R.id.plz_enter_ll_show_password_keyboard);
        safePasswordEdit = (CcbSafePasswordEditText) verifyPanel.findViewById(R.id.plz_enter_ll_show_password_et_lawinput);
        noPasswordCheckBox = (CheckBox) verifyPanel.findViewById(R.id.plz_enter_ll_show_password_click_lawin);
        safePasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 未登录时银行直接支付所用的登录密码
                password = s.toString();
            }
        });
        smsArea = (ViewGroup) verifyPanel.findViewById(R.id.trans_sms_layout);
        // Found from the activity root rather than verifyPanel.
        smsHintText = (TextView) findViewById(R.id.ccbapp_custom_aapayment_dialog_ll_explain);
        smsButton = (SmsButton) verifyPanel.findViewById(R.id.ccbapp_custom_aapayment_dialog_btn_send_again);
        bankPayButton = (Button) verifyPanel.findViewById(R.id.ccbapp_custom_aapayment_dialog_btnOK_skip);
        smsCodeEdit = (EditText) verifyPanel.findViewById(R.id.ccbapp_custom_aapayment_dialog_edt_usr_vfy_scode);
        SecureKeyboard.attach(smsCodeEdit, null, new InputControl(
                6,
                false, true, true, true, true,
                CharLayer.DIG));
        smsButton.setEndTimeCallback(new SmsButton.EndTimeCallback() {
            @Override
            public void onEndTime() {

            }
        });

        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                secCode = editable.toString().trim();
            }
        });

        // Each press first calls PaymentApi with requestModel; bank mode then asks PAA015 for a
        // new code, bj mode asks PAA016 to resend on the existing flow.
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryAaDetail();
                if (payMode != modeBjPay) {
                    requestSmsCode();
                } else {
                    resendSmsCode();
                }
            }
        });


        // Direct payment goes through submitPayment, which may log in before submitPay.
        bankPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });

    }

    /**
     * Picks the first account flagged selected, else index 0, and shows its alias or, if empty,
     * its name. For flags [false, true, false] the second account is shown. An empty list makes
     * accounts.get(0) throw IndexOutOfBoundsException.
     */
    private void showAccount(List<AaAccount> accounts) {
        for (AaAccount account : accounts) {
            if (account.isSelected()) {
                selectedAccount = account;
                if (!AppHelper.isNullOrEmpty(account.getAlias())) {
                    accountNameText.setText(account.getAlias());
                } else {
                    accountNameText.setText(account.getAccountName());
                }
                accountDetailText.setText(account.getDisplayAccountNo());
                return;
            }
        }

        selectedAccount = accounts.get(0);
        if (!AppHelper.isNullOrEmpty(selectedAccount.getAlias())) {
            accountNameText.setText(selectedAccount.getAlias());
        } else {
            accountNameText.setText(selectedAccount.getAccountName());
        }
        accountDetailText.setText(selectedAccount.getDisplayAccountNo());
    }

    /**
     * Does nothing until initVerifyViews has set accountSelectArea; otherwise clicking the account
     * row opens a chooser for the current mode's list.
     */
    private void setAccountSelectListener() {
        if (accountSelectArea != null) {
            // Captured at bind time, so a later pick is compared against the account shown when
            // the panel was last drawn.
            final String selectedAccountNo = selectedAccount.getAccountNo();
            accountSelectArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTitleVisible(false);
                    ChooseAccountDialog.ChooseAccountDialogBuilder builder =
                            new ChooseAccountDialog.ChooseAccountDialogBuilder(topActivity)
                                    .setAccounts(payMode == modeBankPay ? bankPayAccounts : bjPayAccounts,
                                            new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    accountDialog.dismiss();
                                                    List<AaAccount> accountList = null;
                                                    if (payMode == modeBankPay) {
                                                        accountList = bankPayAccounts;
                                                    } else {
                                                        accountList = bjPayAccounts;
                                                    }

                                                    // Marks only the tapped position as selected so
                                                    // showAccount, which takes the first selected entry,
                                                    // shows it.
                                                    int count = accountList.size();
                                                    AaAccount aaAccount;
                                                    for (int i = 0; i < count; i++) {
                                                        aaAccount = accountList.get(i);
                                                        if (i == position) {
                                                            aaAccount.setSelected(true);
                                                        } else {
                                                            aaAccount.setSelected(false);
                                                        }
                                                    }
                                                    showAccount(accountList);
                                                    setTitleVisible(true);
                                                    // 当选择账户不一样时
                                                    if (!selectedAccountNo.equals(accountList.get(position).getAccountNo())) {
                                                        // 如是银行直接支付环节
                                                        if (payMode == modeBankPay || smsRequired) {
                                                            smsMsgIndex = 0;
                                                            smsButton.reset();
                                                            smsHintText.setText("");
                                                        }
                                                    }

                                                }
                                            }).setCancelable(false);

                    // bj mode with a valid cached login can switch to bank pay; bank mode with
                    // fast pay can switch back.
                    if (payMode == modeBjPay && localCacheChecker.isLoginValid()) {
                        builder.setAction("切换手机银行支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accountDialog.dismiss();
                                switchToBankPay();
                                smsMsgIndex = 0;
                                smsButton.reset();
                                smsHintText.setText("");
                                // performClick runs the SMS button listener, which in bank mode
                                // now requests a fresh PAA015 code.
                                smsButton.performClick();
                            }
                        }).setBankPayMode(false);
                    } else if (payMode == modeBankPay && fastPayEnabled) {
                        builder.setAction("切换便捷付支付", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accountDialog.dismiss();
                                switchToBjPay();
                                if (smsRequired) {
                                    smsHintText.setText("");
                                    smsButton.reset();
                                    // bj mode resends on the existing flow only when SMS
                                    // verification is required.
                                    smsButton.performClick();
                                }
                            }
                        }).setBankPayMode(true);
                    }
                    accountDialog = builder.create();
                    accountDialog.show();
                }
            });
        }
    }

    /**
     * Shows the message as a short Toast.
     */
    private void showSnackbar(String message, View.OnClickListener action) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    private void showWarningDialog(String message) {
        AppHelper.showWarningDialog(topActivity, message);
    }

    /**
     * Submits requestModel through PaymentApi; all three callbacks are empty.
     */
    private void queryAaDetail() {
        final PaymentApi.PaymentCallback requestCallback = new PaymentApi.PaymentCallback() {
            @Override
            public void onSuccess(SmsResult requestResult) {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onDone() {
            }
        };
        PaymentApi.submitPayment(this, requestModel, requestCallback);
    }


    /**
     * Loads the payer's own accounts and maps each into an AaAccount for bank pay.
     */
    private void queryAaMembers() {
        final AccountListApi.AccountListCallback queryAccountListCallback = new AccountListApi.AccountListCallback() {
            @Override
            public void onSuccess(ArrayList<AAPayAccount> abacusList) {
                // 本人的银行账户（PAA010）用于手机银行直接支付，第一个（默认账户）选中
                bankPayAccounts = new ArrayList<AaAccount>();
                for (AAPayAccount payAccount : abacusList) {
                    AaAccount account = new AaAccount();
                    account.setAccountNo(payAccount.getPayAccNo());
                    account.setAlias(payAccount.getAccAlias());
                    account.setAccountName(payAccount.getAccTypeDesc());
                    account.setDisplayAccountNo(payAccount.getAccNo434());
                    account.setAccType(payAccount.getAccType());
                    account.setBranchCode(payAccount.getAccBranchCode());
                    account.setBBranchCode(payAccount.getAccBBranchCode());
                    account.setSignStatus(payAccount.getAccSignStatus());
                    // isEmpty is true only before the first add, so three accounts get flags true,
                    // false, false.
                    account.setSelected(bankPayAccounts.isEmpty());
                    bankPayAccounts.add(account);
                }
                // With no accounts a warning is shown and the mode is left unchanged.
                if (bankPayAccounts.isEmpty()) {
                    showWarningDialog("您没有可用于付款的账户");
                    return;
                }
                // Without fast pay, bank pay is the only mode, so the screen switches to it.
                if (!fastPayEnabled) {
                    switchToBankPay();
                }
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onDone() {
            }
        };
        AccountListApi.queryAccountList(this, payInfo.getMobile(), payInfo.getCustName(), payInfo.getCustId(), "1", queryAccountListCallback);
    }

    private void submitPayment() {
        loggedIn = CcbApplication.isLoggedIn();
        // Not logged in with the checkbox on means the typed password is a login password: login
        // runs first and payment is submitted only on success.
        if (!loggedIn && noPasswordCheckBox.isChecked()) {
            AAPayLoginManager.getInstance(payInfo.getMobile()).login(password, new AAPayLoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    submitPay();
                }

                @Override
                public void onLoginFailure() {

                }
            });
        } else {
            submitPay();
        }
    }

    private void submitPay() {
        BaseApiCallback callback = new BaseApiCallback() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                JSONObject result = json.getJSONObject("APP_PUB_HEAD");
                // Success is ERR_CODE "000000" in APP_PUB_HEAD; any other code shows ERR_MSG, and
                // a missing ERR_MSG makes getString throw JSONException.
                if ("000000".equals(result.optString("ERR_CODE"))) {
                    showSnackbar("交易成功", null);
                    // 付款成功页；回到本页时本页关闭
                    paid = true;
                    // paid is set before the success page opens so onResume closes this dialog on
                    // return.
                    AAPayHelper.checkPaySuccess(AAPaymentDialogActivity.this, payInfo, "");
                } else {
                    showWarningDialog(result.getString("ERR_MSG"));
                }
            }

            @Override
            protected void onDone() {
            }

            private void parseResponse(JSONObject result) throws JSONException {
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("txCode", "PAA008");
        params.put("MOBILE", payInfo.getMobile());
        params.put("CUST_NM", payInfo.getCustName());
        params.put("CUST_ID", payInfo.getCustId());
        params.put("AA_ID", payInfo.getAaId());
        params.put("PAY_AMT", payInfo.getPayAmount());
        params.put("PAY_RANDOM_AMT", payInfo.getPayRandomAmount());
        // Falls back to the typed account number when no account was selected.
        if (selectedAccount != null) {
            params.put("PAY_ACCNO", selectedAccount.getAccountNo());
        } else {
            params.put("PAY_ACCNO", manualAccountNo);
        }
        // Only a not-logged-in user with the checkbox off sends the typed password; the logged-in
        // and login-first cases send an empty PSWD.
        if (!loggedIn && !noPasswordCheckBox.isChecked()) {
            params.put("PSWD", password);
        } else {
            params.put("PSWD", "");
        }
        // 验证码
        params.put("secCode", secCode);
        params.put("secFlag", "1");
        params.put("secFlow", smsFlowNo);

        // These fields come from selectedAccount alone, so a selection must exist by now.
        params.put("accType", selectedAccount.getAccType());
        params.put("accBranchCode", selectedAccount.getBranchCode());
        params.put("accBBranchCode", selectedAccount.getBBranchCode());
        params.put("accSignStatus", selectedAccount.getSignStatus());
        // Uses the same endpoint, built from StringTable, as both SMS requests.
        RequestHelper.sendRequest(this, callback, params, true, StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }

    /**
     * Starts a new SMS flow for the selected account, or the typed one, and the payment amount.
     */
    private void requestSmsCode() {
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject result) throws JSONException {
                smsHintText.setText("短信验证码已发送!");
                // optString yields "" when the response has no smsFlowNo, which then goes into
                // later resends and payment.
                smsFlowNo = result.optString("smsFlowNo");
                smsButton.reset();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("txCode", "PAA015");
        params.put("CUST_NM", payInfo.getCustName());
        params.put("CUST_ID", payInfo.getCustId());
        params.put("MOBILE", payInfo.getMobile());
        params.put("modelId", "transSMS");
        if (selectedAccount != null) {
            params.put("f01", selectedAccount.getAccountNo());
        } else {
            params.put("f01", manualAccountNo);
        }
        params.put("f02", payInfo.getSmsParam02());
        params.put("f03", payInfo.getAmount());
        params.put("f04", payInfo.getSmsParam04());
        RequestHelper.sendRequest(this, handler, params, true, StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }

    /**
     * Asks for another code on the current flow; it relies on smsFlowNo from an earlier PAA015
     * response.
     */
    private void resendSmsCode() {
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject result) throws JSONException {
                smsHintText.setText("短信验证码已发送!");
                smsButton.reset();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("txCode", "PAA016");
        params.put("CUST_NM", payInfo.getCustName());
        params.put("CUST_ID", payInfo.getCustId());
        params.put("MOBILE", payInfo.getMobile());
        params.put("smsFlowNo", smsFlowNo);
        // Pre-increment: after a reset to 0 the next resend sends "1", then "2".
        params.put("msgIndex", String.valueOf(++smsMsgIndex));
        RequestHelper.sendRequest(this, handler, params, true, StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }

    /**
     * Success goes on to queryAaMembers; failure stops the flow without a message.
     */
    private void queryAccountDetail(String manualAccountNo) {
        AccountQueryApi.AccountQueryCallback accountQueryCallback = new AccountQueryApi.AccountQueryCallback() {
            @Override
            public void onSuccess(PayResult payResult) {
                queryAaMembers();
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onDone() {
            }
        };

        // Queries selectedAccount's number, so showAccount must have run first.
        AccountQueryApi.queryAccount(this, selectedAccount.getAccountNo(), accountQueryCallback);
    }

    /**
     * Sends an SMS-code request for the selected account with the given customer id and password;
     * all callbacks are empty.
     */
    private void queryAccountInfo(String custId, String passwd) {
        SmsCodeApi.SmsCallback smsCallback = new SmsCodeApi.SmsCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onDone() {
            }
        };

        SmsCodeApi.requestSmsCode(this, selectedAccount.getAccountNo(), custId, "2", passwd, smsCallback);
    }

    /*****
     * 查询付款账号
     *****/
    private void queryPayAccountNo(JSONObject result) {
        // Looks up the account named by PAY_ACCNO in a response; its listener callbacks are empty.
        AaAccountLoader.QueryListener smsQueryListener = new AaAccountLoader.QueryListener() {
            @Override
            public void onSuccess(String userName, String telephone, String companyName, String companyCode, int result, int errorCode, int totalHit, String pageHit, List<AaAccount> abacuslist) {
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onDone() {
            }

        };
        // optString returns "" when PAY_ACCNO is absent, and that value is passed as is.
        AaAccountLoader.query(this, "", result.optString("PAY_ACCNO"), smsQueryListener, false);
    }
}
