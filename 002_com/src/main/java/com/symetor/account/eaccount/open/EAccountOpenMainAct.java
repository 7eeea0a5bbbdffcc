/*
 * Runs one screen with two tabs: one binds an existing current account and the other opens a new
 * electronic account. Two ints drive the screen. step is 1 on the logged-out path, 2 when the
 * account query returns accounts and 3 when it returns none. mode is 1 for bind and 2 for open.
 * Server handlers set step and then simulate tab clicks, so onClick sets mode and refreshViewState
 * shows the matching panels; the next button reads the same pair to choose what to validate and
 * which activity to start. Image codes are fetched in two hops: a request returns a URL, then
 * imageHandler shows the loaded image.
 */
package com.symetor.account.eaccount.open;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.eaccount.open.choosecity.AreaChooseActivity;
import com.symetor.account.eaccount.open.choosecity.CityChoice;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.login.LoginLauncher;
import com.symetor.menu.MenuAction;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAccountOpenMainAct extends CcbBaseAct implements View.OnClickListener {
    /**
     * Also passed as the literal 1234 to LoginLauncher in onClick, so onActivityResult can
     * recognise the return from the login prompt.
     */
    private static final int REQUEST_CODE_LOGIN= 1234;
    /**
     * When an activity returns RESULT_OK under this code and the user is logged in,
     * onActivityResult dispatches the pending action of the application's web view controller.
     */
    private static final int REQUEST_CODE_MENU= 700;

    /** 步骤 */
    private int step;
    /** 选项模式 ：1=绑定/2=开户 */
    private int mode;

    private TextView mobileText;
    private EditText accountInput;
    private EditText phoneInput;
    private TextView cityText;
    private EditText imageCodeInput;
    private TextView refreshCodeText;
    private TextView tipText;
    private ImageView imageCodeView;
    private TextView imageLoadingText;
    private View firstPanel;
    private View secondPanel;
    private View bindPanel;
    private View openPanel;
    private View loginPanel;
    
    private TextView accountText;
    private LinearLayout accountLayout;

    private TextView agreementText;
    private TextView serviceText;
    private Button nextButton;
    private Button bindTabButton;
    private Button openTabButton;
    private Button acceptButton;
    private EditText usernameEdit;
    private EditText cardIdEdit;
    
    /** 开户模式下是否勾选协议 */    
    private boolean agreedBind;
    /** 绑定模式下是否勾选协议 */    
    private boolean agreedOpen;
    /** 是否已请求图形码和城市信息 */
    private boolean requestSent;

    /**
     * Shared by every image-code request; each new request replaces the reference. It is closed by
     * imageCodeCallback.onFinished or by imageHandler, whichever runs while it is showing.
     */
    private Dialog progressDialog;
    
    boolean isDefaultTab = true;
    
    private Context context;
    private String userName;
    private String idNumber;
    /** 是否走未登录流程 */
    private boolean offlineMode;
    private String cardIdValue;
    private String userNameValue;
    private String bankInfo;
    
    /** 选择的账户 */
    private JSONObject selectedAccount;    
    /** 账户选择控件 */
    private TransferSelector accountChooser;

    /** 账户列表别名 */
    private List<String> aliasList = null;
    /** 账户列表所有信息 */
    private List<Object> accountList = null;
    
    private List<String> accAliasesInit = null;
    private List<Object> accObjectsInit = null;
    
    /**
     * Written only by the account chooser's listener, from the picked item's JSON.
     */
    private String accNo434;
    private String accNo;
    private String branchCode;
    private String bBranchCode;
    private String cityName;
    private String mobileNo;
    /**
     * Empty until showAccountList or a chooser selection copies accCpwFlag from an account item.
     */
    private String cpwFlag = "";
    /**
     * Null until a CityChoice arrives in onResult or cityHandler stores the server's cityId. It is
     * passed as it stands to the verify activity.
     */
    private String cityCode;
    
    /** 图片验证码应答的URL */
    private String imageCodeUrl;
    /**
     * Listens for the "com.symetor.refreshimgcode" action from onCreate until onDestroy.
     */
    private ImageCodeRefreshReceiver refreshReceiver;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen on the application's activity stack; the stack's currentActivity
        // is later used as the owner of every dialog here.
        CcbApplication.getActivityStack().push("e账户开户", this);
        setContentView(R.layout.eaccount_open_main);
        context = this;
        
        // A token that is not valid sends the screen down the logged-out path (offlineMode true),
        // which starts at step 1 with the name and ID panel.
        UserTokenChecker tokenChecker = new UserTokenChecker(context);
        if (!tokenChecker.isLoginValid()) {
            offlineMode = true;
        } else {
            offlineMode = false;
        }
 
        // The panel fields are assigned across initTopViews and initAccountViews, so
        // refreshViewState can only run after these calls.
        initTitleBar();
        initTopViews();
        initAccountViews();
        initInputViews();
        TextAlignHelper.alignAll(this);
        refreshReceiver = new ImageCodeRefreshReceiver();
        IntentFilter filter = new IntentFilter("com.symetor.refreshimgcode");
        // Matched by unregisterReceiver in onDestroy.
        registerReceiver(refreshReceiver, filter);
    }
    
    /**
     * 刷新界面显示
     */
    private void refreshViewState() {
        // For mode 1 at step 1 no panel changes; only the tab colours and the next-button state
        // below are updated.
        if (step == 1) {
            if (mode == 1) {
            } else if (mode == 2) {
                // 免费开户
                firstPanel.setVisibility(View.VISIBLE);
                secondPanel.setVisibility(View.VISIBLE);
                bindPanel.setVisibility(View.VISIBLE);
                loginPanel.setVisibility(View.GONE);
                openPanel.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.eaccount_bind_tip);
            }
            // Passes true only in bind mode, so the two tab buttons swap their background and text
            // colour with each change of mode.
            setTabSelected(mode == 1);
        } else if (step == 2) {
            if (mode == 1) {
                firstPanel.setVisibility(View.GONE);
                secondPanel.setVisibility(View.GONE);
                openPanel.setVisibility(View.VISIBLE);
                loginPanel.setVisibility(View.GONE);
                bindPanel.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.eaccount_open_tip);
            } else if (mode == 2) {
                // 免费开户
                firstPanel.setVisibility(View.VISIBLE);
                secondPanel.setVisibility(View.VISIBLE);
                openPanel.setVisibility(View.GONE);
                loginPanel.setVisibility(View.VISIBLE);
                bindPanel.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
            }
            setTabSelected(mode == 1);
        } else if (step == 3) {
            // At step 3 there are no accounts to bind, so bind mode falls back to mode 2. The
            // return skips the tab and next-button updates below, so the old panels stay until
            // refreshViewState runs again.
            if (mode == 1) {
                RequestHelper.showMessageDialog("", "无本行活期账户");
                // 无活期账户，切换到开户
                mode = 2;
                return;
            } else if (mode == 2) {
                firstPanel.setVisibility(View.VISIBLE);
                secondPanel.setVisibility(View.VISIBLE);
                openPanel.setVisibility(View.GONE);
                loginPanel.setVisibility(View.VISIBLE);
                bindPanel.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
            }
            setTabSelected(mode == 1);
        }
        // Each mode has its own agreement flag, toggled by acceptButton under the same mode test.
        // Example: ticking in open mode and then switching to bind leaves next disabled until the
        // bind tick is set too.
        if (mode == 2) {
            setNextButtonEnabled(agreedBind);
        } else {
            setNextButtonEnabled(agreedOpen);
        }
    }

    /**
     * 绑定/开户 切换控制
     */
    void setTabSelected(boolean flag) {
        // true marks the bind tab selected (myfavor_tab_02, as the app's other tab rows draw the
        // selected tab) and the open tab unselected. Callers pass mode == 1 for this flag.
        if (flag) {
            openTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_03);
            openTabButton.setTextColor(getResources().getColor(com.symetor.common.R.color.white));
            bindTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_02);
            bindTabButton.setTextColor(getResources().getColor(R.color.transfer_tip_gry));
        } else {
            bindTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_03);
            bindTabButton.setTextColor(getResources().getColor(com.symetor.common.R.color.white));
            // Mirror of the branch above, with the two buttons' resources exchanged.
            openTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_02);            openTabButton.setTextColor(getResources().getColor(R.color.transfer_tip_gry));
        }
    }

    /**
     * 同意协议的按钮
     */
    private void setNextButtonEnabled(boolean flag) {
        // Keeps the accept icon, the next-button background and next-button clickability in step,
        // so a disabled-looking button never reacts to taps.
        if (flag) {
            acceptButton.setBackgroundResource(com.brinolin.main.R.drawable.eaccount_accept);
            nextButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
            nextButton.setClickable(flag);
        } else {
            acceptButton.setBackgroundResource(com.brinolin.main.R.drawable.eaccount_not_accept);
            nextButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
            nextButton.setClickable(flag);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        super.useDefaultTitle("e账户开户", false, true);
    }

    /**
     * 初始化界面元素
     */
    private void initTopViews() {
        bindPanel = findViewById(R.id.layout_bind_intro_panel);
        openPanel = findViewById(R.id.layout_open_intro_panel);
        loginPanel = findViewById(R.id.layout_login_panel);
        
        bindTabButton = (Button) findViewById(R.id.bind_account_tab);
        openTabButton = (Button) findViewById(R.id.open_account_tab);
        openTabButton.setOnClickListener(this);
        bindTabButton.setOnClickListener(this);
        
        // Name and ID fields used on the step-1 open path are prefilled from the launching
        // intent's "USERNAME" and "CARD_ID" extras.
        usernameEdit = (EditText) findViewById(R.id.login_username);        
        cardIdEdit = (EditText) findViewById(R.id.login_cardId);
        
        // 使用传入的用户信息
        String intentUsername = getIntent().getStringExtra("USERNAME");
        String cardId = getIntent().getStringExtra("CARD_ID");
        
        usernameEdit.setText(intentUsername);
        cardIdEdit.setText(cardId);
        
        // Tapping a field's label moves input focus into the matching field.
        findViewById(R.id.op_text_username).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus(usernameEdit);
            }
        });
        
        findViewById(R.id.op_text_cardId).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus(cardIdEdit);                
            }
        });

        tipText = (TextView) findViewById(R.id.tip_text);

        // The ID number is entered through the secure keyboard, with no extra input control.
        SecureKeyboard.attach(cardIdEdit, null, null);
        
        acceptButton = (Button) findViewById(R.id.btnAccept);
        // Each tap flips the flag of the current mode only: agreedBind in mode 2, agreedOpen in
        // any other mode. The next button is then redrawn to match.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 2) {
                    if (!agreedBind) {
                        agreedBind = true;
                        setNextButtonEnabled(agreedBind);
                    } else {
                        agreedBind = false;
                        setNextButtonEnabled(agreedBind);
                    }
                } else {
                    if (!agreedOpen) {
                        agreedOpen = true;
                        setNextButtonEnabled(agreedOpen);
                    } else {
                        agreedOpen = false;
                        setNextButtonEnabled(agreedOpen);
                    }
                }

            }
        });
        agreementText = (TextView) findViewById(R.id.tvOpenAgreements);
        // Opens the agreement text in an in-app web view, titled and filled from string resources.
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String agreeTitle = getResources().getString(R.string.eaccount_other_service_agree_items);
                String agreeContent = getResources().getString(R.string.eaccount_prepaid_agreement);
                MenuAction.openCcbWebView(EAccountOpenMainAct.this, agreeTitle, agreeContent);
            }
        });
        serviceText = (TextView) findViewById(R.id.servicePhoneTv);
        // e账户服务说明
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iRefresh = new Intent();
                iRefresh.setClass(EAccountOpenMainAct.this, EAccountOpenServiceAct.class);
                startActivity(iRefresh);
            }
        });
    }

    /**
     * 初始化账户信息
     */
    private void initAccountViews() {
        firstPanel = findViewById(R.id.layout_first_panel);
        secondPanel = findViewById(R.id.layout_second_panel);
        mobileText = (TextView) findViewById(R.id.text_mobile_number);
        // The stored mobile number is masked before display. The bind path later reads this masked
        // text back from mobileText and sends it as the "phone" extra.
        mobileNo = ConfigStore.getValueWithFlag("MOBILENO", true);
        mobileNo = AppHelper.maskMiddleDigits(mobileNo);
        mobileText.setText(mobileNo);
        
        accountText = (TextView) findViewById(R.id.text_account_name);
        accountLayout = (LinearLayout) findViewById(R.id.op_getpwd_selected_accounts_layout);
        accountLayout.setClickable(true);
        accountChooser = new TransferSelector(false);
        // The chooser hands back the picked item's JSON as an Object; its string form is parsed
        // again here. A missing key throws at that getString, so the fields after it keep their
        // old values, and the branch codes are set only in showAccountList.
        accountChooser.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String alias, Object data) {
                accountText.setText(alias);
                AppHelper.applySmallTextStyle(accountText);
                try {
                    JSONObject json = new JSONObject(data.toString());
                    accNo434 = json.getString("accNo434");
                    accNo = json.getString("accNo");
                    cpwFlag = json.getString("accCpwFlag");
                } catch (JSONException e) {
                    Logger.debug(e.toString());
                }
            }
        });
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account list anchored to the account label; its items come from
                // accountChooser.setData in showAccountList.
                accountChooser.show(context, accountText);
            }
        });
    }

    /**
     * 初始化输入界面
     */
    private void initInputViews() {
        
        accountInput = (EditText) findViewById(R.id.text_user_account);
        phoneInput = (EditText) findViewById(R.id.text_phone_number);
        
        cityText = (TextView) findViewById(R.id.text_city);        
        imageLoadingText = (TextView) findViewById(R.id.text_load_code);
        // Tapping the loading text retries the image-code fetch, behind a loading dialog that the
        // callback or imageHandler closes.
        imageLoadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = DialogUtil.showLoadingDialog(CcbApplication.getActivityStack().currentActivity);
                EAccountOpenRequests.requestImageCode(EAccountOpenMainAct.this, true, imageCodeCallback);
            }
        });
        
        // The soft keyboard is hidden before the area chooser opens. A picked city is applied in
        // onResult when a CityChoice object arrives.
        cityText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AppHelper.hideActivityKeyboard(EAccountOpenMainAct.this);
                Intent intent = new Intent(context, AreaChooseActivity.class);
                startActivity(intent);
            }
        });

        // Account and phone numbers are typed through the secure keyboard rather than the system
        // one.
        SecureKeyboard.attach(accountInput, null, null);
        SecureKeyboard.attach(phoneInput, null, null);

        Button iAccountHelpButton = (Button) findViewById(R.id.account_help_button);
        iAccountHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = getResources().getString(R.string.eaccount_open_account_hint);
                DialogUtil.showMessageDialog(CcbApplication.getActivityStack().currentActivity, false, null, null, message, null,
                        null, "确定", new DialogUtil.DialogButtonListener() {

                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        Button iPhoneHelpButton = (Button) findViewById(R.id.phone_help_button);
        iPhoneHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = getResources().getString(R.string.eaccount_open_phone_hint);
                DialogUtil.showMessageDialog(CcbApplication.getActivityStack().currentActivity, false, null, null, message, null, null,
                        "确定", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        // The image-code field gets the secure keyboard with its own InputControl, plus
        // EditTextHelper's setup.
        imageCodeInput = (EditText) findViewById(R.id.textImageCode);
        refreshCodeText = (TextView) findViewById(R.id.textRefreshCode);
        SecureKeyboard.attach(imageCodeInput, null, new InputControl(-1,
                false, true, true, true, true, CharLayer.LOW));

        EditTextHelper.setupInput(imageCodeInput, context);
        refreshCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus(imageCodeInput);
            }
        });
        imageCodeView = (ImageView) findViewById(R.id.imgImageCode);
        // Tapping the code image fetches a fresh one, like tapping the loading text.
        imageCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = DialogUtil.showLoadingDialog(CcbApplication.getActivityStack().currentActivity);
                EAccountOpenRequests.requestImageCode(EAccountOpenMainAct.this, true, imageCodeCallback);
            }
        });

        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are blocked while a tap is handled, so a double tap cannot start two
                // activities. Each validation failure re-enables the button; after a successful
                // launch it stays blocked until onResume.
                nextButton.setClickable(false);
                if (mode == 1) {
                    // 绑定账户，进入验证码获取界面
                    String phoneNumber = mobileText.getText().toString().trim();
                    String accountName = accountText.getText().toString().trim();
                    if (accountName == null || "".equals(accountName)) {
                        RequestHelper.showMessageDialog("", "请选择绑定账户");
                        nextButton.setClickable(true);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, EAccountOpenVerifyAct2.class);
                        intent.putExtra("phone", phoneNumber);
                        intent.putExtra("accNo434", accountName);
                        intent.putExtra("accNo", accNo);
                        intent.putExtra("accBranchCode", branchCode);
                        intent.putExtra("accBBranchCode", bBranchCode);
                        startActivity(intent);
                    }
                } else if (mode == 2) {
                    if (step == 1) {
                        // 未登录的情况下，进入姓名输入界面
                        userName = usernameEdit.getText().toString().trim();
                        idNumber = cardIdEdit.getText().toString().trim();
                        // Trimmed name needs at least 2 characters and the ID exactly 18, with no
                        // check on which characters. Example: a 17-character ID shows the 18-digit
                        // message and re-enables the button.
                        if (userName == null || userName.trim().length() < 2) {
                            RequestHelper.showMessageDialog("", "请输入姓名");
                            nextButton.setClickable(true);
                        } else if (idNumber == null || idNumber.trim().length() != 18) {
                            RequestHelper.showMessageDialog("", "请输入18位身份证号码");
                            nextButton.setClickable(true);
                        } else {
                            Intent intents = new Intent(EAccountOpenMainAct.this, EAccountOpenNextAct.class);
                            intents.putExtra("name", userName);
                            intents.putExtra("ID_number", idNumber);
                            intents.putExtra("bankInfo", bankInfo);
                            context.startActivity(intents);
                            
                        }
                    } else if (step == 2 || step == 3) {
                        String account = accountInput.getText().toString().trim();
                        String phoneNumber = phoneInput.getText().toString().trim();
                        cityName = cityText.getText().toString().trim();
                        String imageCode = imageCodeInput.getText().toString().trim();
                        // Account must be 15 to 19 digits only, e.g. 16 digits pass and 14 or any
                        // letter fail. The phone must be a 1 followed by ten digits, 11 in all.
                        if (!account.matches("\\d{15,19}")) {
                            RequestHelper.showMessageDialog("", "请输入15位到19位的他行账户");
                            nextButton.setClickable(true);
                        } else if (!phoneNumber.matches("1\\d{10}")) {
                            RequestHelper.showMessageDialog("", "请输入有效的11位手机号码");
                            nextButton.setClickable(true);
                        } else if (imageCode == null || "".equals(imageCode)) {
                            RequestHelper.showMessageDialog("", "验证码不能为空");
                            nextButton.setClickable(true);
                        } else {
                            // Name and ID for this request come from ConfigStore, not from the
                            // step-1 fields.
                            userNameValue = ConfigStore.getValueWithFlag("USERNAME", true);
                            cardIdValue = ConfigStore.getValueWithFlag("CARD_ID", true);
                            
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), EAccountOpenVerifyAct.class);
                            intent.putExtra("name", userNameValue);
                            intent.putExtra("ID_number", cardIdValue);
                            intent.putExtra("account", account);
                            intent.putExtra("phone", phoneNumber);
                            intent.putExtra("city", cityName);
                            intent.putExtra("cityCode", cityCode);                            
                            intent.putExtra("imagecode", imageCode);
                            startActivity(intent);
                        }
                    }
                }
                
            }
        });

        // Seeds the city from the device location; the open tab's first click queries a city code
        // for it. A null value skips that query.
        cityName = LocationHelper.getCity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_account_tab:
                // At step 1 the user is logged out, so the bind tab asks for login instead of
                // switching. The login result is handled in onActivityResult under
                // REQUEST_CODE_LOGIN.
                if (mode != 1) { 
                    if (step == 1) {
                        // 登录后刷新整个界面
                        LoginLauncher launcher = new LoginLauncher(context, 1234);
                        launcher.promptLogin(this, false);
                    } else {
                        mode = 1;
                        refreshViewState();
                    }
                }
                break;
            case R.id.open_account_tab:
                if (mode != 2) {
                    mode = 2;
                    refreshViewState();
                    // The image code and city lookup are needed only on the logged-in open form.
                    // requestSent keeps them to the first switch, so later tab changes reuse the
                    // shown image.
                    if (step != 1 && !requestSent) {
                        // 登录状态下首次切换到开户标签时获取图形码和城市信息
                        progressDialog = DialogUtil.showLoadingDialog(CcbApplication.getActivityStack().currentActivity);
                        EAccountOpenRequests.requestImageCode(EAccountOpenMainAct.this, false, imageCodeCallback);
                        if (cityName!=null) {
                            EAccountOpenRequests.queryCityCode(EAccountOpenMainAct.this, cityName, true, cityHandler);
                        }
                        requestSent = true;
                    }
                }
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Only with RESULT_OK under the menu code and a logged-in user is the web view
        // controller's pending action dispatched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_MENU) {
            CcbApplication app = (CcbApplication) getApplicationContext();
            if (CcbApplication.isLoggedIn()) {
                WapViewController wapController = app.getWapViewController();
                if(wapController!=null){
                    wapController.dispatchAction();
                }
            }
        }
        
        // 登录回来之后，需要查询用户是否绑定过账号了
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN && CcbApplication.isLoggedIn()) {
            userNameValue = ConfigStore.getValueWithFlag("USERNAME", true);
            cardIdValue = ConfigStore.getValueWithFlag("CARD_ID", true);
            EAccountOpenRequests.queryAccountsAfterLogin(this, afterVerifyHandler);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStartConn() {
        // The logged-out path fixes step at 1 before the reply arrives, so tab clicks made
        // meanwhile act as on the logged-out screen.
        if (offlineMode) {
            step = 1;
            EAccountOpenRequests.queryOpenStatus(this, noAccountHandler);
        } else {
            EAccountOpenRequests.queryStartupInfo(this, startupHandler);
        }
    }

    /**
     * Fills the chooser with parallel alias and item lists from the "accList" array. The last item
     * whose isDefaultAcc is "1" becomes the selection and chooser position. Example: A at 0 and B
     * at 1 marked "1" selects B at position 1. With no default the first item is used; an empty
     * array leaves selectedAccount null and the codes untouched.
     */
    void showAccountList(JSONObject json) throws JSONException {
        JSONArray respArray = json.getJSONArray("accList");
        aliasList = new ArrayList<String>();
        accountList = new ArrayList<Object>();
        selectedAccount = null;
        for (int i = 0, size = respArray.length(); i < size; i++) {
            JSONObject item = (JSONObject) respArray.get(i);
            String alias = item.getString("accAlias");
            if ("1".equals(item.getString("isDefaultAcc"))) {
                selectedAccount = item;
                accountChooser.setPosition(i);
            }
            aliasList.add(alias);
            accountList.add(item);
        }
        accountChooser.setData(aliasList, accountList);
        if (selectedAccount == null && accountList.size() > 0) {
            selectedAccount = (JSONObject) accountList.get(0);
        }
        if (selectedAccount != null) {
            branchCode = selectedAccount.getString("accBranchCode");
            bBranchCode = selectedAccount.getString("accBBranchCode");
            cpwFlag = selectedAccount.getString("accCpwFlag");
            accNo = selectedAccount.getString("accNo");
        }
        // Refreshes the masked mobile number, since a login may have stored a different one.
        mobileNo = ConfigStore.getValueWithFlag("MOBILENO", true);
        mobileText.setText(AppHelper.maskMiddleDigits(mobileNo));
    }
    
    @Override
    public void onResult(Object obj) {
        // A "code" string asks for a new image, but only on the logged-in open form (mode 2, step
        // not 1). A CityChoice sets the shown city and its id as a string.
        if (obj != null) {
            if (obj.toString().equals("code")) {
                if (mode == 2 && step != 1) {
                   
                    progressDialog = DialogUtil.showLoadingDialog(CcbApplication.getActivityStack().currentActivity);
                    EAccountOpenRequests.requestImageCode(EAccountOpenMainAct.this, true, imageCodeCallback);
                }
            } else if (obj instanceof CityChoice) {
                CityChoice iCityChoice = (CityChoice) obj;
                cityName = iCityChoice.getCityName();
                cityCode = iCityChoice.getCityId() + "";
                cityText.setText(cityName);
            }
            
        }
    }
    
    @Override
    protected void onResume() {
        // 返回界面时恢复下一步按钮可点击
        super.onResume();
        // Restores the next button that its click handler disabled, once the user returns from the
        // launched activity.
        nextButton.setClickable(true);
    }

    /**
     * First hop of the image code: the reply carries a URL, and the image itself is loaded and
     * shown by imageHandler.
     */
    private CommonHandler imageCodeCallback = new CommonHandler() {
        
        @Override
        protected void handleRightJson(JSONObject jsonObj) throws JSONException {
            Logger.info("json的结果是："+jsonObj);
            imageCodeUrl = jsonObj.getString("url");
            Logger.info("url的结果是："+imageCodeUrl);
            
            EAccountOpenRequests.loadImage(false, imageHandler, imageCodeUrl);
        }
        
        @Override
        protected void onFinished() {
            // Resets the view to the loading text; only imageHandler makes the image visible
            // again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            imageLoadingText.setVisibility(View.VISIBLE);
            imageCodeView.setVisibility(View.GONE);
        }
    };
    
    /** 第一步返回结果 */
    private EbsBaseHandler startupHandler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject rspJSON) throws JSONException {
            // Reads the "NP0001" entry of the combined response. Its status and result decide
            // between the bind and open layouts.
            JSONArray respArray = rspJSON.getJSONArray("response");
            
            JSONObject checkJson = CommonUtils.findTransactionJson(
                    "NP0001", null, respArray);
            JSONObject checkBody = checkJson.getJSONObject("result");
            
            String cardID = ConfigStore.getValueWithFlag("CARD_ID", true);
            // A logged-in user whose stored ID is not 18 characters long gets the warning, and the
            // reply is not processed further.
            if (cardID != null && CcbApplication.isLoggedIn() && cardID.length() != 18) {
                String message = "根据人行规定，我行目前仅支持二代居民身份证客户开立e账户。如需申请e账户，请前往网点柜台办理证件变更。";
                doAfter200(false);
                DialogUtil.showIconMessageDialog(MainActivity.getInstance(), CcbApplication.getActivityStack().currentActivity, true, null,
                        getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), message, null,
                        null, "确定", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {

                                dialog.dismiss();
                            }
                        });
                return;
            }
            String checkStatus = checkJson.getString("status");
            // step is set before each performClick because onClick branches on it. Step 3 with the
            // open tab also sends the image and city requests; step 2 with the bind tab switches
            // straight to mode 1.
            if ("01".equals(checkStatus)) {
                Logger.info(checkJson.toString());
                if (checkBody.length() == 0) {
                    // 无活期账户，进入开户页面
                    step = 3;
                    openTabButton.performClick();
                } else {
                    // 有活期账户，展示账户列表进入绑定页面
                    showAccountList(checkBody);
                    step = 2;
                    bindTabButton.performClick();
                }

                // 完成第一步，查询是否有绑定
                JSONObject verifyJson = CommonUtils.findTransactionJson(
                        "NT0501", null, respArray);
                JSONObject verifyBody = verifyJson.getJSONObject("result");
                String verifyStrat = verifyJson.getString("status");
                if ("01".equals(verifyStrat)) {
                    doAfter200(true);
                } else {
                    doAfter200(false);
                    RequestHelper.showErrorDialog(verifyBody);
                }
            } else {
                doAfter200(false);
                RequestHelper.showErrorDialog(checkBody);
            }
        }
    };

    /** 登录后查询账户返回结果 */
    private EbsBaseHandler afterVerifyHandler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject rspJSON) throws JSONException {
            JSONArray respArray = rspJSON.getJSONArray("response");            
            JSONObject checkJson = CommonUtils.findTransactionJson(
                    "NP0001", null, respArray);
            JSONObject checkBody = checkJson.getJSONObject("result");
            String checkStatus = checkJson.getString("status");
            // Unlike startupHandler, this calls refreshViewState directly instead of clicking a
            // tab, so the image-code and city requests in onClick are not sent from here.
            if ("01".equals(checkStatus)) {
                Logger.info(checkJson.toString());
                if (checkBody.length() == 0) {
                    // 无活期账户，进入开户页面
                    RequestHelper.showMessageDialog("温馨提示", "无本行活期账户");
                    step = 3;
                    refreshViewState();
                } else {
                    // 有活期账户，展示账户列表进入绑定页面
                    showAccountList(checkBody);
                    step = 2;
                    // Mode is forced to 1 because the login was started from the bind tab while
                    // mode was still 2.
                    mode = 1;
                    refreshViewState();
                }
                
            } else {
                RequestHelper.showErrorDialog(checkBody);
            }
        }
    };

    /** 未登录时查询开户状态 */
    private EbsBaseHandler noAccountHandler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject rspJSON) throws JSONException {
            JSONArray respArray = rspJSON.getJSONArray("response");

            // On status "01" the open tab is clicked with step 1. Mode moves from 0 to 2, the name
            // and ID layout appears, and no image request is sent because step is 1.
            JSONObject verifyJson = CommonUtils.findTransactionJson("NT0501", null,
                    respArray);
            JSONObject verifyBody = verifyJson.getJSONObject("result");
            String verifyStrat = verifyJson.getString("status");
            if ("01".equals(verifyStrat)) {
                step = 1;
                openTabButton.performClick();
                doAfter200(true);
            } else {
                doAfter200(false);
                RequestHelper.showErrorDialog(verifyBody);
            }
        }
    };

    /** 图片验证码handler */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Logger.info("Open::imageHandler handleMessage");
            // msg.obj carries the load request; its result, when present, is the image Drawable.
            RequestInfo cmd = (RequestInfo) msg.obj;
            if (cmd.result != null) {
                // 显示图片
                Drawable drawable = (Drawable) cmd.result;
                if (drawable != null) {
                    imageCodeView.setVisibility(View.VISIBLE);
                    imageCodeView.setBackgroundDrawable(drawable);
                    imageLoadingText.setVisibility(View.GONE);
                    // 刷新图片验证码的时候文本框中的数值需要刷新
                    imageCodeInput.setText("");
                } else { // 图片加载失败
                    imageCodeView.setVisibility(View.GONE);
                    imageLoadingText.setVisibility(View.VISIBLE);
                }
            } else {
                Logger.error("null cmd._rspObject");
                imageLoadingText.setVisibility(View.VISIBLE);
                imageCodeView.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * 查询城市handler
     */
    private EbsBaseHandler cityHandler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject responseJSON) throws JSONException {
            JSONArray respArray = responseJSON.getJSONArray("response");
            JSONObject bodyJSON = respArray.getJSONObject(0);
            JSONObject resultJson = bodyJSON.getJSONObject("result");
            String status = bodyJSON.getString("status");
            if ("01".equals(status)) {
                cityCode = resultJson.getString("cityId");
                cityName = resultJson.getString("cityName");
                if (cityCode == null || "".equals(cityCode)) {
                    cityName = "";
                }
                cityText.setText(cityName);
            } else {
                cityName = "";
                cityText.setText(cityName);
            }
        }
    };
    
    /** 刷新图片验证码Receiver */
    private class ImageCodeRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mode == 2 && step != 1) {
                progressDialog = DialogUtil.showLoadingDialog(CcbApplication.getActivityStack().currentActivity);
                EAccountOpenRequests.requestImageCode(EAccountOpenMainAct.this, false, imageCodeCallback);
            }
        }
    }

    /**
     * 注销
     */
    @Override
    protected void onDestroy() {
        // Ends the registration made in onCreate, so the receiver does not outlive this activity.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
    
}
