/*
 * Shows the confirmation screen for opening the service. It reads a ResultMap from the launching
 * intent and displays the customer's name and masked account and mobile numbers, plus ID details
 * when asked. It changes its inputs, title and button rules to match the platformFlag value, and
 * uses status_ to choose between per-field Keyboard instances and SecureKeyboard. The confirm
 * listener checks the visible fields for the current flag, builds an NK0006 request body from
 * paramMap and the typed values, and submits it through RequestQueue in the shared requestInfo_.
 * responseHandler then opens OpenSuccessActivity when retValue is "0", or shows a failure toast.
 */
package com.symetor.openservice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.CommToast;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.keyboard.Keyboard;
import com.symetor.login.HideKeyboardListener;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认开通易商信用账户贷款功能界面
 */
public class OpenConfirmActivity extends CcbCommBaseAct {
    // 返回按钮
    private ImageView backBtn;
    // 关闭按钮
    private ImageView closeBtn;
    // 确认按钮
    private Button confirmBtn;
    // 登录密码清除功能按钮
    private TextView clearLoginPwdBtn;
    // 登陆密码输入框
    private CcbSafePasswordEditText loginPasswordEditText;
    // 支付密码清除功能按钮
    private TextView clearPwdBtn;
    // 支付密码输入框
    private CcbSafePasswordEditText passwordEditText;
    /**
     * Set to this activity in onCreate. It is the first context for every CommToast and DialogUtil
     * call and the context stored in requestInfo_.
     */
    private Context context;
    /**
     * Application context taken from CcbApplication.jsonResults() in onCreate. It is used only as
     * the second argument to CommToast.showToast.
     */
    private Context hostContext;
    // 易商信用客户姓名
    private TextView userName;
    // 易商信贷关联账号
    private TextView accNo;
    // 易商信贷关联账号的签约手机号
    private TextView mblNo;
    // 存储果从上个页面传来的值
    private HashMap<String, Object> paramMap;
    // 通信需要
    private RequestInfo requestInfo_ = new RequestInfo();
    // 标识Activity是否显示证件信息布局
    private LinearLayout IdInfoLayout = null;
    // 证件类型描述
    private TextView IdType = null;
    // 证件类型分割线
    private View IdType1 = null;
    // 证件号码布局
    private LinearLayout IdNumLayout1 = null;
    // 证件号码
    private TextView IdNum = null;
    // 证件号码分割线
    private View IdInfoLayoutFi = null;
    // 平台标记
    private String platformFlag = null;
    // 客户名称
    private String eCustNm = null;
    // 商户网名
    private String netName = null;

    // 页面主标题
    private TextView pageMainTitle = null;
    // 电子签约人姓名
    private EditText eCusNmEditText = null;
    // 电子签约人姓名布局整体
    private LinearLayout eCusNmLayout = null;
    // 仅当标识类型为"2"时出现，"同开户名"开关
    private ToggleButton sameAccOpenName = null;
    // 仅当标识类型为"2"时出现，开户名输入框
    private EditText eMrcNmEditText = null;
    // 仅当标识类型为"2"时出现，网名输入框
    private CcbSafePasswordEditText eNetNmEditText = null;
    // 仅当标识类型为"2"时出现，开户密码输入框
    private CcbSafePasswordEditText accPasswordEditText = null;
    // 仅当标识类型为"2"时出现，开户登录密码输入框
    private CcbSafePasswordEditText loginAccPasswordEditText = null;
    // 支付密码键盘
    private Keyboard passwordED;

    // 登录密码键盘
    private Keyboard loginPasswordED;
    // 开户网名键盘
    private Keyboard accNetKeyBoard;

    // 开户密码键盘
    private Keyboard accPasswordKeyBoard;

    // 开户登录密码键盘
    private Keyboard accLoginPasswordKeyBoard;
    /**
     * Holder received under the "openMap" intent extra. paramMap is its getValues() result and
     * supplies the display fields and most of the request body.
     */
    private ResultMap rsMap;
    // 是否使用安全键盘
    private  boolean status_ = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById in initView looks up
        // views in this content.
        setContentView(R.layout.jdl_open_confirmpager);

        context = this;
        // Read once at creation and kept for the activity's lifetime; only the toast calls use it.
        hostContext = CcbApplication.jsonResults()
                .appContext;
        // redirect must run before initView. initView reads paramMap, platformFlag, eCustNm,
        // netName and status_, all of which redirect assigns, so in the reverse order paramMap
        // would still be null at its first get.
        redirect();
        initView();
    }

    // 初始化方法
    private void redirect() {
        // Precondition: the launching intent carries extras with a ResultMap under the "openMap"
        // key. The cast and the getValues() call below assume both are present.
        rsMap = (ResultMap) getIntent().getExtras().get("openMap");
        paramMap = rsMap.getValues();
        // platformFlag picks the layout branch in initView and the checks and body keys in the
        // confirm listener. Explicit branches exist for "0" through "5"; any other value, null
        // included, takes the generic branch in initView.
        platformFlag = (String) paramMap.get("platformFlag");
        // eCustNm is only displayed and sent for flag "1"; netName is only used for flag "2", to
        // pre-fill the merchant name.
        eCustNm = (String) paramMap.get("eCustNm");
        netName = (String) paramMap.get("netName");
        // Read once per creation. It decides whether initView builds Keyboard instances or
        // attaches SecureKeyboard, and whether the confirm listener sends ciphertext or
        // getVisibilitext values.
        status_ = AppHelper.isSecurityKeyboardEnabled();
    }

    // 第一次开通时填写选择证件类型界面
    private void initView() {
        // 返回按钮的初始化
        backBtn = (ImageView) findViewById(R.id.jdl_open_confirmpage_text11);
        // 关闭按钮的初始化
        closeBtn = (ImageView) findViewById(R.id.jdl_open_confirmpage_text12);
        // The enabled state of confirmBtn is set per platformFlag later in this method. Its click
        // handler comes from confirmBtnListener().
        confirmBtn = (Button) findViewById(R.id.jdl_open_confirmpage_text9);
        HideKeyboardListener hideKeyboardListener = new HideKeyboardListener(this);
        // Only the back button uses HideKeyboardListener; the close button gets its own listener
        // further down.
        backBtn.setOnClickListener(hideKeyboardListener);
        // 客户姓名
        userName = (TextView) findViewById(R.id.jdl_openconfirm_rowtext1);
        // 易商信贷关联账号
        accNo = (TextView) findViewById(R.id.jdl_openconfirm_rowtext2);
        // 签约手机号
        mblNo = (TextView) findViewById(R.id.jdl_openconfirm_rowtext3);
        // 业务类型
        TextView jdlOpenConfirmRowtext6 = (TextView) findViewById(R.id.jdl_openconfirm_rowtext6);
        // All three values come straight from paramMap. The account and mobile numbers pass
        // through AppHelper.maskMiddleDigits before display; the name is shown as given.
        userName.setText((String) paramMap.get("userName"));
        accNo.setText(AppHelper.maskMiddleDigits((String) paramMap.get("accNo")));
        mblNo.setText(AppHelper.maskMiddleDigits((String) paramMap.get("mobileNo")));

        // Only the exact string "0" selects text_bp_yishang. Null, empty or any other version
        // value shows the yishang text.
        String tmpWapVer = (String) paramMap.get("tmpWapVer");
        if (!BtwapUtils.isEmpty(tmpWapVer) && "0".equals(tmpWapVer)) {
            // 易商信用
            jdlOpenConfirmRowtext6.setText(getResources().getString(R.string.text_bp_yishang));
        } else {
            // 易商信用
            jdlOpenConfirmRowtext6.setText(getResources().getString(R.string.yishang));
        }

        // 客户提交的证件信息,从上个页面传过来
        IdInfoLayout = (LinearLayout) findViewById(R.id.idNoInfoLayout);
        IdType = (TextView) findViewById(R.id.jdl_openconfirm_rowtext7);
        IdType1 = findViewById(R.id.idNoTypeLayout);
        IdNumLayout1 = (LinearLayout) findViewById(R.id.jdl_openconfirm_rowtext8_layout);
        IdNum = (TextView) findViewById(R.id.jdl_openconfirm_rowtext8);
        IdInfoLayoutFi = findViewById(R.id.idNoNumLayout);

        // The isShow, idTypeDesc and idNumber keys are read only when paramMap is non-empty. The
        // four ID views are made visible only when isShow is exactly "1"; otherwise their
        // visibility stays as the layout defines it.
        if(paramMap!=null&&paramMap.size()>0){
            String tempIsShow = (String)paramMap.get("isShow");// 是否显示证件信息
            String tempCertType = (String)paramMap.get("idTypeDesc");
            String tempCertNo = (String)paramMap.get("idNumber");
            if("1".equals(tempIsShow)){
                IdInfoLayout.setVisibility(View.VISIBLE);
                IdType1.setVisibility(View.VISIBLE);
                IdNumLayout1.setVisibility(View.VISIBLE);
                IdInfoLayoutFi.setVisibility(View.VISIBLE);
                IdType.setText(tempCertType);
                // The ID number is masked with the same helper as the account and mobile numbers;
                // the type description is shown as given.
                IdNum.setText(AppHelper.maskMiddleDigits(tempCertNo));


            }

        }

        // 支付密码按钮的初始化
        clearPwdBtn = (TextView) findViewById(R.id.jdl_open_confirmpage_rowtext_zhifumima_clean);
        passwordEditText = (CcbSafePasswordEditText) findViewById(R.id.jdl_open_confirmpage_input_zhifumima);
        // Each input field on this page goes through EditTextHelper.bindInputField with this
        // activity as context before any keyboard is attached below.
        EditTextHelper.bindInputField(passwordEditText, context);
        // 对支付密码的清空按钮添加监听
        clearPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Every clear button on this page follows this pattern: it calls
                // AppHelper.enableFocus on its own field.
                AppHelper.enableFocus(passwordEditText);
            }
        });
        // 登录密码输入框的按钮的初始化
        clearLoginPwdBtn = (TextView) findViewById(R.id.jdl_open_confirmpage_rowtext_denlumima_clean);
        loginPasswordEditText = (CcbSafePasswordEditText) findViewById(R.id.jdl_open_confirmpage_input_denlumima);
        EditTextHelper.bindInputField(loginPasswordEditText, context);
        // 对登录密码输入框的清空按钮添加监听
        clearLoginPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppHelper.enableFocus(loginPasswordEditText);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs first and overridePendingTransition follows, so the scale and fade
                // animations apply to this activity's exit.
                OpenConfirmActivity.this.finish();
                overridePendingTransition(R.anim.common_anim_scale_clamped, R.anim.common_anim_alpha_fade_activity);
            }
        });

        // The returned listener reads platformFlag and the field contents at click time, so the
        // visibility and enabling done later in this method still affect what it sees.
        confirmBtn.setOnClickListener(confirmBtnListener());

        // Declared final because the toggle and text-watcher anonymous classes in the "2" branch
        // call it after initView has returned.
        final ButtonValidationBinder buttonValidationBinder = new ButtonValidationBinder();

        pageMainTitle = (TextView) findViewById(R.id.jdl_open_confirm_title);
        eCusNmEditText = (EditText) findViewById(R.id.jdl_open_confirmpage_input_xingming);
        EditTextHelper.bindInputField(eCusNmEditText, context);
        TextView clearECustNmBtn = (TextView) findViewById(R.id.jdl_open_confirmpage_rowtext_xingming_clean);
        clearECustNmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppHelper.enableFocus(eCusNmEditText);
            }
        });

        eCusNmLayout = (LinearLayout) findViewById(R.id.jdl_open_ecustnmpage_eCustNm);

        // 仅当标识类型为"2"时出现，客户姓名
        eMrcNmEditText = (EditText) findViewById(R.id.jdl_open_sec_confirmpage_input_xingming);
        EditTextHelper.bindInputField(eMrcNmEditText, context);
        // The four "_sec_" fields are created for every flag but are only shown, watched and
        // validated in the "2" branch.
        eNetNmEditText = (CcbSafePasswordEditText) findViewById(R.id.jdl_open_sec_confirmpage_input_wangming);
        EditTextHelper.bindInputField(eNetNmEditText, context);
        accPasswordEditText = (CcbSafePasswordEditText) findViewById(R.id.jdl_open_sec_confirmpage_input_zhifumima);
        EditTextHelper.bindInputField(accPasswordEditText, context);
        loginAccPasswordEditText = (CcbSafePasswordEditText) findViewById(R.id.jdl_open_sec_confirmpage_input_denlumima);
        EditTextHelper.bindInputField(loginAccPasswordEditText, context);

        // With status_ true, each of the five secure fields gets its own Keyboard bound to it,
        // with encryption on and shift off. The confirm listener later reads ciphertext from these
        // same instances; if a keyboard is null there, the listener shows the warning dialog
        // instead.
        if (status_) {
            passwordED = new Keyboard(CcbApplication.jsonResults(),
                    CcbApplication.jsonResults().keyboardSettings());
            passwordED.bind(passwordEditText, null);
            passwordED.setEncrypt(true);
            passwordED.setShiftKey(false);
            passwordED.setKbType(0);
            // The payment, login, account and account-login passwords are capped at 10 input
            // characters. The net-name keyboard gets no setInputLength call.
            passwordED.setInputLength(10);

            loginPasswordED = new Keyboard(CcbApplication.jsonResults(),
                    CcbApplication.jsonResults().keyboardSettings());
            loginPasswordED.bind(loginPasswordEditText, null);
            loginPasswordED.setEncrypt(true);
            loginPasswordED.setShiftKey(false);
            loginPasswordED.setKbType(0);
            loginPasswordED.setInputLength(10);

            accNetKeyBoard = new Keyboard(CcbApplication.jsonResults(),
                    CcbApplication.jsonResults().keyboardSettings());
            accNetKeyBoard.bind(eNetNmEditText, null);
            accNetKeyBoard.setEncrypt(true);
            accNetKeyBoard.setShiftKey(false);
            accNetKeyBoard.setKbType(0);

            accPasswordKeyBoard = new Keyboard(CcbApplication.jsonResults(),
                    CcbApplication.jsonResults().keyboardSettings());
            accPasswordKeyBoard.bind(accPasswordEditText, null);
            accPasswordKeyBoard.setEncrypt(true);
            accPasswordKeyBoard.setShiftKey(false);
            accPasswordKeyBoard.setKbType(0);
            accPasswordKeyBoard.setInputLength(10);

            accLoginPasswordKeyBoard = new Keyboard(CcbApplication.jsonResults(),
                    CcbApplication.jsonResults().keyboardSettings());
            accLoginPasswordKeyBoard.bind(loginAccPasswordEditText, null);
            accLoginPasswordKeyBoard.setEncrypt(true);
            accLoginPasswordKeyBoard.setShiftKey(false);
            accLoginPasswordKeyBoard.setKbType(0);
            accLoginPasswordKeyBoard.setInputLength(10);
        } else {
            // In this mode the five fields get SecureKeyboard.attach and no Keyboard is created.
            // The Keyboard fields stay null, and the confirm listener reads text through
            // getVisibilitext instead.
            SecureKeyboard.attach(passwordEditText, null, null);
            SecureKeyboard.attach(loginPasswordEditText, null, null);

            SecureKeyboard.attach(eNetNmEditText, null, null);
            SecureKeyboard.attach(accPasswordEditText, null, null);
            SecureKeyboard.attach(loginAccPasswordEditText, null, null);
        }
        // Flags "3", "4" and "5" need the signer name and both passwords. The button starts
        // disabled, and each of those three fields is bound to it through ButtonValidationBinder.
        if ("3".equals(platformFlag) || "4".equals(platformFlag) || "5".equals(platformFlag)) {
            buttonValidationBinder.setButtonEnabled(confirmBtn, false);
            buttonValidationBinder.bindEditText(eCusNmEditText, confirmBtn);
            buttonValidationBinder.bindEditText(passwordEditText, confirmBtn);
            buttonValidationBinder.bindEditText(loginPasswordEditText, confirmBtn);

            pageMainTitle.setText(R.string.process_open_tit1u);

        } else if ("1".equals(platformFlag)) {

            // Flag "1" enables the button at once and binds no field, so no input is needed before
            // a click. The name shown comes from eCustNm in paramMap, not from an input.
            buttonValidationBinder.setButtonEnabled(confirmBtn, true);
            pageMainTitle.setText(R.string.process_open_tit1);
            // The customer-name rows appear only when eCustNm is non-empty. The editable
            // signer-name layout is hidden for this flag whatever the name holds.
            if (!AppHelper.isNullOrEmpty(eCustNm)) { // 显示客户名
                View eCustNmLayoutHead = findViewById(R.id.jdl_openconfirm_rowtext13);
                eCustNmLayoutHead.setVisibility(View.VISIBLE);

                LinearLayout eCustNmLayout = (LinearLayout) findViewById(R.id.jdl_openconfirm_rowlayout13);
                eCustNmLayout.setVisibility(View.VISIBLE);
                TextView eCustNmOutput = (TextView) findViewById(R.id.jdl_openconfirm_rowtext14);
                eCustNmOutput.setText(eCustNm);
            }
            eCusNmLayout.setVisibility(View.GONE);

        } else if ("2".equals(platformFlag)) {

            // Flag "2" replaces the hint text, hides the signer-name row and shows the
            // merchant-name input instead.
            TextView titleHintText = (TextView) findViewById(R.id.title_hint_text);
            titleHintText.setText(R.string.yxxy_close);

            eCusNmLayout.setVisibility(View.GONE);
            pageMainTitle.setText(R.string.process_open_tit3);
            // When paramMap carries a merchant net name, it is both displayed and pre-filled into
            // eMrcNmEditText. That is why the button check just below can already find text.
            if (!AppHelper.isNullOrEmpty(netName)) {
                // 显示商户网名
                View netNmLayoutHead = findViewById(R.id.jdl_openconfirm_rowtext19);
                netNmLayoutHead.setVisibility(View.VISIBLE);

                LinearLayout netNmLayout = (LinearLayout) findViewById(R.id.jdl_openconfirm_rowlayout19);
                netNmLayout.setVisibility(View.VISIBLE);
                TextView netNmOutput = (TextView) findViewById(R.id.jdl_openconfirm_rowtext20);
                netNmOutput.setText(netName);
                eMrcNmEditText.setText(netName);
            }

            // Initial state: a pre-filled name starts the button enabled, otherwise it starts
            // disabled. The toggle's state is not read here.
            if (!AppHelper.isNullOrEmpty(eMrcNmEditText.getText().toString())) {
                buttonValidationBinder.setButtonEnabled(confirmBtn, true);
            } else {
                // 按钮不可点击
                buttonValidationBinder.setButtonEnabled(confirmBtn, false);
            }

            // 显示开户网名Title、输入框，将需要隐藏的布局隐藏
            TextView eMrcInputTextTitle = (TextView) findViewById(R.id.jdl_open_sec_confirm_title_input);
            // The merchant-name title and input are made visible only in this branch; the other
            // flags leave them as the layout defines them.
            eMrcInputTextTitle.setVisibility(View.VISIBLE);
            LinearLayout eMrcInputLayout = (LinearLayout) findViewById(R.id.jdl_open_sec_confirmpage_input);
            eMrcInputLayout.setVisibility(View.VISIBLE);

            // These six views are captured as finals so the toggle listener can hide or show them
            // as one group.
            final View same_open_info = findViewById(R.id.same_open_info);

            final RelativeLayout layout_login_input = (RelativeLayout) findViewById(R.id.layout_login_input);

            final View same_net_name = findViewById(R.id.same_net_name);

            final RelativeLayout layout_login_input_name = (RelativeLayout) findViewById(R.id.layout_login_input_name);

            final View same_account_pwd = findViewById(R.id.same_account_pwd);

            final RelativeLayout layout_login_input_pwd = (RelativeLayout) findViewById(R.id.layout_login_input_pwd);

            sameAccOpenName = (ToggleButton) findViewById(R.id.same_open_toggle_btn);
            // The toggle decides how many fields flag "2" needs. Checked hides the six account
            // rows and needs only the merchant name; unchecked shows them and needs the name, net
            // name and both account passwords.
            sameAccOpenName.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    // Checked: restore the tit3 title, hide the rows and base the button only on
                    // the merchant name. For example, "shop01" enables it and an empty name
                    // disables it.
                    if (isChecked) {
                        pageMainTitle.setText(R.string.process_open_tit3);
                        same_open_info.setVisibility(View.GONE);
                        layout_login_input.setVisibility(View.GONE);
                        same_net_name.setVisibility(View.GONE);
                        layout_login_input_name.setVisibility(View.GONE);
                        same_account_pwd.setVisibility(View.GONE);
                        layout_login_input_pwd.setVisibility(View.GONE);

                        if (!AppHelper.isNullOrEmpty(eMrcNmEditText.getText().toString())) {
                            buttonValidationBinder.setButtonEnabled(confirmBtn, true);
                        } else {
                            // 按钮不可点击
                            buttonValidationBinder.setButtonEnabled(confirmBtn, false);
                        }
                    } else {
                        // Unchecked: switch to the tit2 title and show the rows. All four fields
                        // must hold text; for example, an empty loginAccPasswordEditText keeps the
                        // button disabled.
                        pageMainTitle.setText(R.string.process_open_tit2);
                        same_open_info.setVisibility(View.VISIBLE);
                        layout_login_input.setVisibility(View.VISIBLE);
                        same_net_name.setVisibility(View.VISIBLE);
                        layout_login_input_name.setVisibility(View.VISIBLE);
                        same_account_pwd.setVisibility(View.VISIBLE);
                        layout_login_input_pwd.setVisibility(View.VISIBLE);

                        if (!AppHelper.isNullOrEmpty(eMrcNmEditText.getText().toString()) && !AppHelper.isNullOrEmpty(eNetNmEditText.getText().toString())
                                && !AppHelper.isNullOrEmpty(accPasswordEditText.getText().toString()) && !AppHelper.isNullOrEmpty(loginAccPasswordEditText.getText().toString())) {
                            buttonValidationBinder.setButtonEnabled(confirmBtn, true);
                        } else {
                            // 按钮不可点击
                            buttonValidationBinder.setButtonEnabled(confirmBtn, false);
                        }

                    }
                }
            });
            // Runs after each edit of the merchant name. An empty field always disables the
            // button. A non-empty field enables it when the toggle is checked, or otherwise only
            // when the net name and both account passwords also hold text.
            eMrcNmEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // s.length() >= 1 is the non-empty test. Deleting the last character lands in
                    // the else branch and disables the button.
                    if (s.length() >= 1) {
                        if (sameAccOpenName.isChecked()) {
                            buttonValidationBinder.setButtonEnabled(confirmBtn, true);
                        } else {
                            if (!AppHelper.isNullOrEmpty(eNetNmEditText.getText().toString()) && !AppHelper.isNullOrEmpty(accPasswordEditText.getText().toString())
                                    &&
                                    !AppHelper.isNullOrEmpty(loginAccPasswordEditText.getText().toString())) {
                                buttonValidationBinder.setButtonEnabled(confirmBtn, true);
                            } else {
                                // 按钮不可点击
                                buttonValidationBinder.setButtonEnabled(confirmBtn, false);
                            }
                        }
                    } else {
                        buttonValidationBinder.setButtonEnabled(confirmBtn, false);
                    }
                }
            });

            // This watcher and the two after it follow one rule. If their own field is empty, the
            // button is disabled; otherwise it is enabled only when the other three of the four
            // flag-"2" fields also hold text. None of these three watchers reads the toggle.
            eNetNmEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: a net name typed while the merchant name and both account passwords
                    // are filled enables the button; a missing account password keeps it disabled.
                    if (s.length() >= 1) {
                        if (!AppHelper.isNullOrEmpty(eMrcNmEditText.getText().toString()) && !AppHelper.isNullOrEmpty(accPasswordEditText.getText().toString())
                                &&
                                !AppHelper.isNullOrEmpty(loginAccPasswordEditText.getText().toString())) {
                            buttonValidationBinder.setButtonEnabled(confirmBtn, true);
                        } else {
                            // 按钮不可点击
                            buttonValidationBinder.setButtonEnabled(confirmBtn, false);
                        }
                    } else {
                        buttonValidationBinder.setButtonEnabled(confirmBtn, false);
                    }
                }
            });
            // Watches the account password; the other three fields checked are the merchant name,
            // net name and account login password.
            accPasswordEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() >= 1) {
                        if (!AppHelper.isNullOrEmpty(eMrcNmEditText.getText().toString()) && !AppHelper.isNullOrEmpty(eNetNmEditText.getText().toString())
                                && !AppHelper.isNullOrEmpty(loginAccPasswordEditText.getText().toString())) {
                            buttonValidationBinder.setButtonEnabled(confirmBtn, true);
                        } else {
                            // 按钮不可点击
                            buttonValidationBinder.setButtonEnabled(confirmBtn, false);
                        }
                    } else {
                        buttonValidationBinder.setButtonEnabled(confirmBtn, false);
                    }
                }
            });
            // Watches the account login password; the other three fields checked are the merchant
            // name, account password and net name.
            loginAccPasswordEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() >= 1) {
                        if (!AppHelper.isNullOrEmpty(eMrcNmEditText.getText().toString()) && !AppHelper.isNullOrEmpty(accPasswordEditText.getText().toString())
                                &&
                                !AppHelper.isNullOrEmpty(eNetNmEditText.getText().toString())) {
                            buttonValidationBinder.setButtonEnabled(confirmBtn, true);
                        } else {
                            // 按钮不可点击
                            buttonValidationBinder.setButtonEnabled(confirmBtn, false);
                        }
                    } else {
                        buttonValidationBinder.setButtonEnabled(confirmBtn, false);
                    }
                }
            });
        } else {
            // Any other flag, "0" and null included, needs only the payment and login passwords.
            // The button starts disabled, and the signer-name row and the page title are hidden.
            buttonValidationBinder.setButtonEnabled(confirmBtn, false);
            buttonValidationBinder.bindEditText(passwordEditText, confirmBtn);
            buttonValidationBinder.bindEditText(loginPasswordEditText, confirmBtn);

            View jdlOpenConfirmpageTextXingming = findViewById(R.id.jdl_open_confirmpage_text_xingming);
            jdlOpenConfirmpageTextXingming.setVisibility(View.GONE);
            View viewID = findViewById(R.id.jdl_open_confirmpage_view_xingming);
            viewID.setVisibility(View.GONE);
            pageMainTitle.setVisibility(View.GONE);
        }
        // Applied last, after every row's visibility and text has been set for the chosen flag.
        TextAlignHelper.applyTo(this);
    }

    /**
     * 确认按钮的点击事件
     */
    private View.OnClickListener confirmBtnListener() {
        // Checks run in a fixed order and stop at the first failure with a toast, or with a dialog
        // when keyboard ciphertext is missing. Each click therefore shows at most one message, and
        // nothing is submitted after a failure.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag "2" checks the typed merchant name, and when the toggle is off it also
                // checks the net name and the account passwords.
                if ("2".equals(platformFlag)) {
                    // This local shadows the eCustNm field; the field itself is sent only for flag
                    // "1".
                    String eCustNm = eMrcNmEditText.getText().toString();
                    if (BtwapUtils.isEmpty(eCustNm)) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.element_empty));
                        return;
                    }
                    // Length is measured with AppHelper.getDoubleByteLength and must be from 4 to
                    // 14 inclusive.
                    if ((AppHelper.getDoubleByteLength(eCustNm)) < 4 ||
                            AppHelper.getDoubleByteLength(eCustNm) > 14) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.account_length_invalid));
                        return;
                    }

                    // A name made only of digits, such as "12345", is rejected; "1234a" passes
                    // this check.
                    if (eCustNm.matches("[0-9]+")) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.userName_mismatch_in_open_process));
                        return;
                    }
                    // indexOf finds the name as a substring of the reversed alphabet, so "fedc" is
                    // rejected but "fedb" is not. The test is case-sensitive, so "FEDC" passes.
                    if ("zyxwvutsrqponmlkjihgfedcba".indexOf(eCustNm) != -1) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.username_notsimple));
                        return;
                    }
                    // The same test on the ascending alphabet: "cdef" or "abcd" is rejected.
                    if ("abcdefghijklmnopqrstuvwxyz".indexOf(eCustNm) != -1) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.username_notsimple));
                        return;
                    }

                    // index stops at the first character that differs from the first one, so it
                    // reaches the full length only when every character is the same. For example,
                    // "aaaa" gives index 4, equal to the length, and is rejected; "aaab" stops at
                    // 3 and passes.
                    int lenthpwd = eCustNm.length(),
                            index = 0;
                    for (; index < lenthpwd; index++) {
                        if (eCustNm.charAt(0) != eCustNm.charAt(index))
                            break;
                    }
                    if (index == eCustNm.length()) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.username_notsimple));
                        return;
                    }
                    // Last name check. The set searched by hasSpecialChar includes the space, so
                    // "my shop" fails here.
                    if (hasSpecialChar(eCustNm)) {
                        CommToast.showToast(context, hostContext, "您的用户名不能包含某些特殊字符包括空格！例如：\\()%*-',$&|￥\".等");
                        return;
                    }

                    // 判断"同开户名"开关选中
                    if (!sameAccOpenName.isChecked()) {
                        // These three fields are read only when the toggle is off, since they are
                        // hidden when it is on.
                        String accNetNm = eNetNmEditText.getText().toString();
                        String accPwd = accPasswordEditText.getText().toString();
                        String accLoginPwd = loginAccPasswordEditText.getText().toString();

                        if (BtwapUtils.isEmpty(accNetNm)) {
                            CommToast.showToast(context,hostContext, getResources().getString(R.string.write_zhanghaoshenqing_text24_hint));
                            return;
                        }
                        // The account password needs at least 6 characters, and the account login
                        // password must equal it exactly.
                        if (BtwapUtils.isEmpty(accPwd) || accPwd.length() < 6) {
                            CommToast.showToast(context,hostContext, getResources().getString(R.string.dianzihesuo_shouji_input_yanzhengma_text_correct));
                            return;
                        }
                        if (!accLoginPwd.equals(accPwd)) {
                            CommToast.showToast(context,hostContext, getResources().getString(R.string.both_account_pwd_yao_yizhi));
                            return;
                        }
                    }


                }
                // Flags "3" to "5" apply the same name rules as flag "2", but to eCusNmEditText,
                // and they use AppHelper.isNullOrEmpty for the empty test.
                if ("3".equals(platformFlag) || "4".equals(platformFlag)||"5".equals(platformFlag)) {

                    String eCusNm = eCusNmEditText.getText().toString();
                    if (AppHelper.isNullOrEmpty(eCusNm)) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.element_empty));
                        return;
                    }

                    if ((AppHelper.getDoubleByteLength(eCusNm)) < 4 ||
                            AppHelper.getDoubleByteLength(eCusNm) > 14) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.account_length_invalid));
                        return;
                    }

                    if (eCusNm.matches("[0-9]+")) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.userName_mismatch_in_open_process));
                        return;
                    }
                    if ("zyxwvutsrqponmlkjihgfedcba".indexOf(eCusNm) != -1) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.username_notsimple));
                        return;
                    }
                    if ("abcdefghijklmnopqrstuvwxyz".indexOf(eCusNm) != -1) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.username_notsimple));
                        return;
                    }

                    int lenthpwd = eCusNm.length(),
                            index = 0;
                    for (; index < lenthpwd; index++) {
                        if (eCusNm.charAt(0) != eCusNm.charAt(index))
                            break;
                    }
                    if (index == eCusNm.length()) {
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.username_notsimple));
                        return;
                    }

                    if (hasSpecialChar(eCusNm)) {
                        CommToast.showToast(context, hostContext, "您的用户名不能包含某些特殊字符包括空格！例如：\\()%*-',$&|￥\".等");
                        return;
                    }

                }

                // 校验支付密码与登录密码
                if ("0".equals(platformFlag) || "3".equals(platformFlag) || "4".equals(platformFlag) || "5".equals(platformFlag)) {
                    // Flags "0", "3", "4" and "5" need a payment password of at least 6 characters
                    // and a login password that matches it exactly. Flags "1" and "2" skip this
                    // check.
                    String pwdED = passwordEditText.getText().toString();
                    String loginPwdED = loginPasswordEditText.getText().toString();

                    if (BtwapUtils.isEmpty(pwdED) || pwdED.length() < 6) {
                        CommToast.showToast(context,hostContext, getResources().getString(R.string.dianzihesuo_shouji_input_yanzhengma_text_correct));
                        return;
                    }

                    if (!loginPwdED.equals(pwdED)) {
                        CommToast.showToast(context,hostContext, getResources().getString(R.string.both_account_pwd_yao_yizhi));
                        return;
                    }
                }

                /*添加开户服务*/
                String curl = StringTable.getAppKey()+StringTable.decode(StringTable.encodedTable3);
                // requestInfo_ is one instance held by the activity. Every click that gets this
                // far overwrites its url, context, handler, parser class and body before
                // submitting.
                requestInfo_.url = curl;
                requestInfo_.context = context;
                requestInfo_.handler = responseHandler;
                requestInfo_.parserClass = CommonOperation.class.getName();
                // Most body values are copied unchanged from paramMap; a key missing there is
                // stored with a null value.
                HashMap<String, String> body = new HashMap<String, String>();
                body.put("txCode", "NK0006");
                body.put("userName",(String) paramMap.get("userName"));
                body.put("mobileNo",(String) paramMap.get("mobileNo"));
                body.put("idNumber",(String) paramMap.get("idNumber"));
                body.put("idType",(String) paramMap.get("idType"));
                body.put("sex",(String) paramMap.get("sex"));
                body.put("accNo",(String) paramMap.get("accNo"));
                body.put("accPsw",(String) paramMap.get("accPsw"));
                body.put("valiDate",(String) paramMap.get("valiDate"));
                body.put("cvv2",(String) paramMap.get("cvv2"));
                body.put("tmpWapVer",(String) paramMap.get("tmpWapVer"));
                body.put("accOpenBran",(String) paramMap.get("accOpenBran"));
                body.put("branchCode",(String) paramMap.get("branchCode"));

                // In secure-keyboard mode, each password is sent as a fixed prefix followed by the
                // Keyboard ciphertext. If the ciphertext is empty, a warning dialog with the
                // keyboard's code is shown and the click returns without submitting.
                if (status_) {
                    // In secure mode this check runs for every flag, so flags "1" and "2" also
                    // need non-empty ciphertext from the payment keyboard before anything is
                    // submitted.
                    if (passwordED != null&&!TextUtils.isEmpty(passwordED.getCiphertext())) {
                        body.put("password", "!![C#C%B*KeyB$oa11r22d]!!::" + passwordED.getCiphertext().toString());
                    } else {
                    	String pwdCode = "";
                    	if(passwordED != null){
                        	pwdCode = passwordED.getCode();
                        }
                        // The dialog shows the Keyboard's getCode() value above the short-input
                        // hint, or an empty first line when the keyboard is null. Its only button
                        // just dismisses it.
                        DialogUtil.showDialog(context, false, null,context.getResources().getDrawable(R.drawable.warning),pwdCode +"\n"+ context.getResources ().getString(R.string.keyboard_short_hint)
                                ,null,null,context.getResources ().getString(R.string.btn_ok),
                                new DialogUtil.DialogButtonListener(){

                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();

                                    }

                                });
                        return;
                    }
                    // The same rule for the login password. Both checks must pass before any
                    // platform-specific key is added.
                    if (loginPasswordED != null&&!TextUtils.isEmpty(loginPasswordED.getCiphertext())) {
                        body.put("loginPassword", "!![C#C%B*KeyB$oa11r22d]!!::" + loginPasswordED.getCiphertext().toString());
                    } else {
                    	String loginPasscode = "";
                    	if(loginPasswordED != null){
                        	loginPasscode = loginPasswordED.getCode();
                        }
                        DialogUtil.showDialog(context, false, null,context.getResources().getDrawable(R.drawable.warning),loginPasscode+"\n"+ context.getResources ().getString(R.string.keyboard_short_hint)
                                ,null,null,context.getResources ().getString(R.string.btn_ok),
                                new DialogUtil.DialogButtonListener(){

                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();

                                    }

                                });
                        return;
                    }
                } else {
                    // Without the secure keyboard, the passwords come from getVisibilitext on the
                    // fields rather than from ciphertext.
                    body.put("password", passwordEditText.getVisibilitext().toString());
                    body.put("loginPassword", loginPasswordEditText.getVisibilitext().toString());
                }
                // platformFlag is always sent; whether eCustNm and entryFlag are sent, and with
                // which values, depends on it below.
                body.put("platformFlag",platformFlag);
                // Flag "1" sends the eCustNm read from paramMap, with entryFlag "0".
                if ("1".equals(platformFlag)) {
                    body.put("eCustNm",eCustNm);
                    body.put("entryFlag","0");
                } else if ("2".equals(platformFlag)) {
                    // Flag "2" sends the typed merchant name. entryFlag is "0" when the toggle is
                    // checked and "1" otherwise.
                    body.put("eCustNm",eMrcNmEditText.getText().toString());
                    if (sameAccOpenName.isChecked()) {
                        body.put("entryFlag","0");
                    } else {
                        // With entryFlag "1" the account fields are added. HashMap.put replaces
                        // the "password" and "loginPassword" values set above with the account
                        // passwords.
                        body.put("entryFlag","1");
                        if (status_) {
                            // Each of the three account keyboards must give non-empty ciphertext.
                            // The first empty one shows the warning dialog and ends the click with
                            // the body unsent.
                            if (accNetKeyBoard != null&&!TextUtils.isEmpty(accNetKeyBoard.getCiphertext())) {
                                body.put("entryNet", "!![C#C%B*KeyB$oa11r22d]!!::" + accNetKeyBoard.getCiphertext().toString());
                            } else {

                            	String accNetCode = "";
                            	if(accNetKeyBoard != null){
                                	accNetCode = accNetKeyBoard.getCode();
                                }
                                DialogUtil.showDialog(context, false, null,context.getResources().getDrawable(R.drawable.warning),accNetCode+"\n"+ context.getResources ().getString(R.string.keyboard_short_hint)
                                        ,null,null,context.getResources ().getString(R.string.btn_ok),
                                        new DialogUtil.DialogButtonListener(){

                                            @Override
                                            public void onDialogButtonClicked(Dialog dialog) {
                                                dialog.dismiss();

                                            }

                                        });
                                return;
                            }
                            if (accPasswordKeyBoard != null&&!TextUtils.isEmpty(accPasswordKeyBoard.getCiphertext())) {
                                // This overwrites the payment-password ciphertext stored earlier
                                // under the same key.
                                body.put("password", "!![C#C%B*KeyB$oa11r22d]!!::" + accPasswordKeyBoard.getCiphertext().toString());
                            } else {
                            	String accPwdCode ="";
                            	if(accPasswordKeyBoard != null){
                                	accPwdCode = accPasswordKeyBoard.getCode();
                                }
                                DialogUtil.showDialog(context, false, null,context.getResources().getDrawable(R.drawable.warning),
                                		accPwdCode
                                		+"\n"+ context.getResources ().getString(R.string.keyboard_short_hint)
                                        ,null,null,context.getResources ().getString(R.string.btn_ok),
                                        new DialogUtil.DialogButtonListener(){

                                            @Override
                                            public void onDialogButtonClicked(Dialog dialog) {
                                                dialog.dismiss();

                                            }

                                        });
                                return;
                            }
                            if (accLoginPasswordKeyBoard != null&&!TextUtils.isEmpty(accLoginPasswordKeyBoard.getCiphertext())) {
                                // This overwrites the login-password ciphertext stored earlier
                                // under the same key.
                                body.put("loginPassword", "!![C#C%B*KeyB$oa11r22d]!!::" + accLoginPasswordKeyBoard.getCiphertext().toString());
                            } else {
                            	String accLoginPwCode ="";
                            	if(accLoginPasswordKeyBoard != null){
                            		accLoginPwCode = accLoginPasswordKeyBoard.getCode();
                                }
                                DialogUtil.showDialog(context, false, null,context.getResources().getDrawable(R.drawable.warning),accLoginPwCode
                                        +"\n"+ context.getResources ().getString(R.string.keyboard_short_hint)
                                        ,null,null,context.getResources ().getString(R.string.btn_ok),
                                        new DialogUtil.DialogButtonListener(){

                                            @Override
                                            public void onDialogButtonClicked(Dialog dialog) {
                                                dialog.dismiss();

                                            }

                                        });
                                return;
                            }
                        } else {
                            // Plain mode sends the three account fields as returned by
                            // getVisibilitext, again replacing the earlier password keys.
                            body.put("entryNet",eNetNmEditText.getVisibilitext().toString());
                            body.put("password",accPasswordEditText.getVisibilitext().toString());
                            body.put("loginPassword",loginAccPasswordEditText.getVisibilitext().toString());
                        }
                    }
                } else if ("3".equals(platformFlag) || "4".equals(platformFlag) || "5".equals(platformFlag)) {
                    // Flags "3" to "5" send the typed signer name with entryFlag "1". Any other
                    // flag, "0" included, sends neither eCustNm nor entryFlag.
                    body.put("eCustNm",eCusNmEditText.getText().toString());
                    body.put("entryFlag","1");
                }

                requestInfo_.body = body;
                // Submission goes through the RequestQueue instance, and the outcome reaches
                // responseHandler, set as the handler above.
                RequestQueue.getInstance().submit(requestInfo_);

            }
        };
    }

    /**
     * 消息处理器
     */
    private EbsBaseHandler responseHandler = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(org.json.JSONObject jresponse) throws org.json.JSONException {
            // The whole response text is searched for "errCode", so that key anywhere in the JSON
            // sends the response to handleDefaultErr.
            if (jresponse.toString().contains("errCode")) {
                handleDefaultErr(jresponse);
            } else{
            	// The success path expects response[0].result.retValue. A missing array, object or
            	// key makes the JSON getters throw JSONException, which this method declares.
            	org.json.JSONArray response = jresponse.getJSONArray("response");
                JSONObject jresult = (JSONObject) response.get(0);
                JSONObject result = jresult.getJSONObject("result");

                // 获取到返回成功的信息
                String retValue = result.getString("retValue");

                // An empty retValue leads to neither navigation nor a toast.
                if(!BtwapUtils.isEmpty(retValue)) { // 根据retValue判断进行界面针对性的操作
                    // Only "0" opens OpenSuccessActivity, passing platformFlag on. This activity
                    // is not finished here.
                    if ("0".equals(retValue)) {
                        // "成功"
                        Intent intent = new Intent();
                        intent.putExtra("platformFlag",platformFlag);
                        intent.setClass(OpenConfirmActivity.this, OpenSuccessActivity.class);
                        startActivity(intent);
                        // bottom_to_top is the enter animation for the success screen and
                        // top_to_bottom the exit animation for this one.
                        overridePendingTransition(R.anim.bottom_to_top, R.anim.top_to_bottom);
                    } else {
                        // Any other non-empty retValue shows the generic open-failure toast and
                        // leaves the form as it was filled.
                        CommToast.showToast(context, hostContext, getResources().getString(R.string.open_failure));
                    }
                }
            }
        };

    };

    // 检验是否为特殊字符,为用户名逻辑校验
    private boolean hasSpecialChar(String creatWangMing) {
        // Returns true at the first character found in the set string, and false for an empty
        // name. For example, "ab-c" stops at index 2 on '-'.
        boolean flag = false;
        for (int i = 0; i < creatWangMing.length(); i++) {
            // The set holds a space, ( ) % * - ' , $ & | ￥, a backslash, a double quote and a
            // period; the toast text in the listener lists the same characters.
            String s = " ()%*-',$&|￥\\\".";
            char c = creatWangMing.charAt(i);
            if (s.indexOf(c) >= 0) {
                flag = true;
                break;
            }
        }
        return flag;
    }

}
