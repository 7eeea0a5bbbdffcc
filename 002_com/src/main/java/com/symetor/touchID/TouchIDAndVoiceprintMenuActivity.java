/*
 * Drives a menu screen for fingerprint and voiceprint verification switches and for adding a bound
 * device. On creation it queries the bind flag, and that callback sets securityType to "1" or "2"
 * and then refreshes row visibility and the hint text. Each tap stores a number in pendingAction
 * and either acts at once or sends an SMSG01 status request on a worker thread. The result comes
 * back to handler1 on the main thread, which reads pendingAction to choose between login, a voice
 * update, a fingerprint check followed by the add-device screen, or switching fingerprint off. The
 * fields fingerprintEnabled, voiceprintEnabled and securityType together decide which rows are
 * visible.
 */
package com.symetor.touchID;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.base.AnimPresets;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.comm.ui.CommToast;
import com.symetor.common.R;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.listener.NetworkStatusMessages;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.symetor.login.setquestion.BindFlagQuery;
import com.symetor.login.setquestion.ResultCallback;
import com.symetor.shop.common.ToastUtil;
import com.symetor.smb.ErrorMessages;
import com.symetor.smb.SmbPreferences;
import com.symetor.smb.VoiceUpdateManager;
import com.symetor.smb.VoiceprintCallback;
import com.symetor.smb.VoiceprintMessages;
import com.symetor.smb.dialog.SmbResponseHandler;
import com.symetor.smb.placeholder.TokenExpiryRequest;
import com.symetor.smb.requestAndHandler.SmbJsonHandler;
import com.symetor.smb.requestAndHandler.SmbResultListener;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler.SwitchRequests;
import com.symetor.smb.voiceprint.VoiceprintGate;
import com.symetor.smb.voiceprint.VoiceprintSwitches;
import com.symetor.touchID.api.FingerprintFacade;
import com.symetor.touchID.api.ui.FingerprintDialogEngine;
import com.symetor.touchID.api.ui.FingerprintDialogListener;
import com.symetor.touchID.fingerprintManager.FingerprintManagerMenuActivity;
import com.symetor.touchID.request.FingerprintSwitchRequest;
import com.symetor.touchID.request.FingerprintSwitchResponse;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONObject;

public class TouchIDAndVoiceprintMenuActivity extends CcbBaseAct {
    /**
     * Voiceprint switch; a click on it sets pendingAction to 1 (turn on) or 2 (turn off).
     */
    private ToggleButton toggleSwitch;
    /**
     * Fingerprint switch; setFingerprintChecked keeps its checked state equal to
     * fingerprintEnabled.
     */
    private ToggleButton toggleSwitch_State;
    /**
     * Login-verify row, made visible only when securityType is "1" and VoiceprintGate allows
     * voiceprint.
     */
    private RelativeLayout ccb_smb_tb_administrator_fingerprint_ll;
    /**
     * Add-device row, visible only while securityType is "1" and at least one of the two switches
     * is on.
     */
    private RelativeLayout addDeviceLayout;
    /**
     * Row for re-recording the voiceprint; setVoiceprintChecked shows it only while the voiceprint
     * switch is on.
     */
    private RelativeLayout ccb_smb_tb_voiceprint_ll;
    private RelativeLayout ll;
    private TextView textView;
    private RelativeLayout ccb_smb_tb_administrator_fingerprintManager_ll;
    private String token = null;
    /**
     * Created while the activity is constructed on the main thread, so the worker thread in
     * sendStatusRequest posts here and all UI work runs on the main thread. Message 200 carries a
     * result without an exception, 201 one with an exception.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 200: {
                HttpResult result = (HttpResult) msg.obj;
                // Codes 701 and 702 both prompt a login, handing LoginLauncher the current
                // pendingAction; any other code goes on to the action-specific branches below.
                if (result.getResponseCode() == 701) {
                    startLoginForResult(pendingAction);
                } else if (result.getResponseCode() == 702) {
                    startLoginForResult(pendingAction);
                } else if (3 == pendingAction) {
                    VoiceUpdateManager.getInstance().startVoiceUpdate(new VoiceUpdateManager.UpdateCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                } else if (6 == pendingAction) {
                    if (fingerprintEnabled) {
                        if (FingerprintFacade.hasEnrolledFingers(mContext)) {
                            FingerprintDialogListener dialogListener = new FingerprintDialogListener() {
                                @Override
                                public void onSuccess() {
                                    Logger.debug("lx: 发起“新增指纹设备”交易");
                                    Intent intent = new Intent(TouchIDAndVoiceprintMenuActivity.this, TouchIDAddDeviceActivity.class);
                                    TouchIDAndVoiceprintMenuActivity.this.startActivity(intent);
                                }

                                @Override
                                public void onFailure() {
                                    // A failed check shows a warning dialog and the add-device
                                    // screen is not opened.
                                    AppHelper.showWarningDialog(TouchIDAndVoiceprintMenuActivity.this.mContext,
                                            "指纹验证错误次数过多，操作失败");
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onFallback() {
                                }

                                @Override
                                public void onSwitchRequested() {
                                }
                            };
                            showVerifyDialog(dialogListener);
                        } else {
                            Logger.debug("lx: 发起“新增指纹设备”交易");
                            Intent intent = new Intent(TouchIDAndVoiceprintMenuActivity.this, TouchIDAddDeviceActivity.class);
                            TouchIDAndVoiceprintMenuActivity.this.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(TouchIDAndVoiceprintMenuActivity.this, TouchIDAddDeviceActivity.class);
                        TouchIDAndVoiceprintMenuActivity.this.startActivity(intent);
                    }
                } else if (5 == pendingAction) {
                    if (FingerprintFacade.hasEnrolledFingers(mContext)) {
                        FingerprintDialogListener dialogListener = new FingerprintDialogListener() {
                            @Override
                            public void onSuccess() {
                                handleFingerprintToggle();
                            }

                            @Override
                            public void onFailure() {
                                AppHelper.showWarningDialog(TouchIDAndVoiceprintMenuActivity.this.mContext,
                                        "指纹验证错误次数过多，操作失败。");
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFallback() {
                            }

                            @Override
                            public void onSwitchRequested() {
                            }
                        };
                        showVerifyDialog(dialogListener);
                    } else {
                        handleFingerprintToggle();
                    }
                }
            }
            break;
            // Any exception recorded in the result lands here. An SSL handshake failure shows the
            // certificate message only when its text mentions certificate validation, so other
            // handshake failures show nothing; an unverified peer always shows it, and other
            // exceptions show the network error message.
            case 201:
                HttpResult result = (HttpResult) msg.obj;
                Exception exception = result.getException();
                if (exception instanceof SSLHandshakeException) {
                    if (exception.toString().contains("Could not validate certificate"))
                        CommToast.show(TouchIDAndVoiceprintMenuActivity.this.mContext,
                                TouchIDAndVoiceprintMenuActivity.this.mContext.getResources().getString(R.string.ssl_certificate_invalid));
                } else if (exception instanceof SSLPeerUnverifiedException)
                    CommToast.show(TouchIDAndVoiceprintMenuActivity.this.mContext,
                            TouchIDAndVoiceprintMenuActivity.this.mContext.getResources().getString(R.string.ssl_certificate_invalid));
                else
                    CommToast.show(TouchIDAndVoiceprintMenuActivity.this.mContext,
                            NetworkStatusMessages.getNetworkErrorMessage(TouchIDAndVoiceprintMenuActivity.this.mContext));
                break;
            default:
                break;
            }
        }
    };
    /**
     * Mirror the two switches; written by setFingerprintChecked and setVoiceprintChecked, cleared
     * by resetAndLoad, and read by updateRowVisibility and the action-6 branch.
     */
    private boolean fingerprintEnabled = false;
    private boolean voiceprintEnabled = false;
    // one of the action* values below, telling what the running request is for
    private int pendingAction = 0;
    /**
     * Read by updateStatusText, together with touchIdVisible, to decide whether the hint text
     * shows.
     */
    private boolean authFailed = false;
    /**
     * Set by updateTouchIdVisibility; true only when it made the login-verify row visible.
     */
    private boolean touchIdVisible = false;
    private boolean pendingFlag = false;
    /**
     * Set by the bind-flag callbacks, "1" from onWarning and "2" from onFailure, and null until
     * one of them runs; only "1" unlocks the voiceprint switch, the add-device row and the
     * login-verify row.
     */
    private String securityType = null;
    /**
     * Named values for pendingAction; the handlers compare pendingAction against the same numbers
     * written as literals.
     */
    private final int actionVoiceOn = 1;
    private final int actionVoiceOff = 2;
    private final int actionOpenSettings = 3;
    private final int actionFingerprintOn = 4;
    private final int actionFingerprintOff = 5;
    private final int actionAddDevice = 6;

    /**
     * Static accessor that gives code in this package the mContext of an instance.
     */
    static Context contextOf(TouchIDAndVoiceprintMenuActivity activity) {
        return activity.mContext;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_touchid_and_voiceprint_menu);
        // When this activity is hosted inside a parent activity, dialogs and toasts are built on
        // the parent activity.
        mContext = getParent() != null ? getParent() : this;
        // init must run before addListener and resetAndLoad, since both use the views it looks up;
        // resetAndLoad starts the bind-flag query whose callback then updates those views.
        init();
        addListener();
        resetAndLoad();
    }

    /**
     * Clears both switch flags before the query, so the add-device row cannot be shown from stale
     * state until a callback sets a switch again.
     */
    private void resetAndLoad() {
        fingerprintEnabled = false;
        voiceprintEnabled = false;
        checkSecurityQuestion();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A non-OK result for request codes 1 to 6 or 0xff00 closes the screen when
     * CcbApplication.loginModule() is false. An OK result calls CcbApplication.jsonResults() and,
     * when loginModule() is true, queries the bind flag again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            if (requestCode >= 1 && requestCode <= 6 || requestCode == 0xff00) {
                if (!CcbApplication.loginModule()) {
                    finish(null);
                }
            }
        } else {
            CcbApplication.jsonResults();
            if (CcbApplication.loginModule()) {
                checkSecurityQuestion();
            }
        }
    }

    /**
     * Looks up every view the other methods use; the title back button finishes with a
     * top-to-bottom translate animation.
     */
    private void init() {
        super.useDefaultTitle("管理安全验证", false, false);
        View titleBack = findViewById(R.id.ccb_title_left_btn);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouchIDAndVoiceprintMenuActivity.this.finish(null, R.anim.translate_top_to_btm);
            }
        });
        textView = (TextView) findViewById(R.id.touch_id_voiceprint_hint_text);
        ll = (RelativeLayout) findViewById(R.id.fingerprint_setting_layout);
        toggleSwitch_State = (ToggleButton) findViewById(R.id.fingerprint_toggle);
        addDeviceLayout = (RelativeLayout) findViewById(R.id.touch_id_device_layout);
        ccb_smb_tb_administrator_fingerprint_ll = (RelativeLayout) findViewById(R.id.login_verify_layout);
        toggleSwitch = (ToggleButton) findViewById(R.id.sms_toggle);
        ccb_smb_tb_voiceprint_ll = (RelativeLayout) findViewById(R.id.set_main_sms_layout);
        ccb_smb_tb_administrator_fingerprintManager_ll = (RelativeLayout) findViewById(R.id.ccb_smb_tb_administrator_fingerprint_manager_ll);
    }

    /**
     * Warning dialog built on mContext with a single confirm button whose only action is to
     * dismiss it.
     */
    protected void showWarning(String warnMsg) {
        DialogUtil.showAlertDialog(mContext, null, false, null,
                getResources().getDrawable(com.brinolin.main.R.drawable.warn), warnMsg, null, null, "确定", new DialogUtil.DialogButtonListener() {

                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Only onFailure and onWarning change state; onResult is empty, so when the query ends there
     * securityType stays as it was and nothing is refreshed.
     */
    private void checkSecurityQuestion() {
        ResultCallback questionCallback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onFailure(String errorMsg) {
                securityType = "2";
                refreshSecurityState();
            }

            @Override
            public void onWarning(String warnMsg) {
                securityType = "1";
                refreshSecurityState();
            }
        };
        BindFlagQuery.getInstance().queryBindFlag(mContext, questionCallback, true, false);
    }

    /**
     * Visibility must be updated first, because updateStatusText reads the touchIdVisible value
     * that updateTouchIdVisibility sets.
     */
    private void refreshSecurityState() {
        updateTouchIdVisibility();
        updateStatusText();
    }

    /**
     * Example: securityType "1" with voiceprint allowed shows the login-verify row and its divider
     * and loads the voiceprint switch from VoiceprintSwitches; in any other case only
     * touchIdVisible is cleared and no view is hidden.
     */
    private void updateTouchIdVisibility() {
        if (!"1".equals(securityType)) {
            touchIdVisible = false;
        } else if (!VoiceprintGate.isVoiceprintAllowed()) {
            touchIdVisible = false;
        } else {
            ccb_smb_tb_administrator_fingerprint_ll.setVisibility(View.VISIBLE);
            findViewById(R.id.set_login_verify_divider).setVisibility(View.VISIBLE);
            setVoiceprintChecked(VoiceprintSwitches.isVoiceprintSwitchOn());
            touchIdVisible = true;
        }
    }

    /**
     * Acts on action 4 (switch on) and action 5 (switch off); any other pendingAction does
     * nothing.
     */
    private void handleFingerprintToggle() {
        if (4 == pendingAction) {
            FingerprintCallback dialogCallback = new FingerprintCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFallback() {
                }
            };
            // isAvailable() decides between sending the switch-on request and showing a warning
            // dialog that points the user to system settings to enroll a fingerprint.
            FingerprintAuthenticator fingerprintAuthenticator = new FingerprintAuthenticator(mContext, dialogCallback);
            if (fingerprintAuthenticator.isAvailable()) {
                FingerprintSwitchRequest.requestSwitchOn(mContext,
                        new FingerprintSwitchResponse(mContext, new FingerprintSwitchResponse.ResultListener() {
                    @Override
                    public void onSuccess() {
                        // On server success the stored fingerprint switch is set on; this branch
                        // does not call setFingerprintChecked, and the confirm dialog's listener
                        // is handed this activity.
                        VoiceprintSwitches.setFingerprintSwitch(true);
                        DialogUtil.showAlertDialog(mContext, false, null,
                                CcbApplication.jsonResults().appContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                                "指纹验证开关开启，登录时将进行指纹验证",
                                null, null, "确定", new FingerprintOnConfirmListener(TouchIDAndVoiceprintMenuActivity.this));
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(mContext, "操作失败");
                    }
                }));
            } else {
                DialogUtil.showAlertDialog(mContext, false, null,
                        CcbApplication.jsonResults().appContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                        "请先前往系统设置页面录入指纹",
                        null, null, "确定", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        } else if (5 == pendingAction) {
            disableFingerprint();
        }
    }

    /**
     * The server switch-off comes first; only on success are the stored switch and the toggle
     * cleared, which also hides the add-device row when voiceprint is off.
     */
    private void disableFingerprint() {
        FingerprintSwitchRequest.requestSwitchOff(mContext, new FingerprintSwitchResponse(mContext, new FingerprintSwitchResponse.ResultListener() {

            @Override
            public void onSuccess() {
                VoiceprintSwitches.setFingerprintSwitch(false);
                TouchIDAndVoiceprintMenuActivity.this.setFingerprintChecked(false);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(mContext, "操作失败");
            }
        }));
    }

    /**
     * Action 1 turns voiceprint on and action 2 turns it off; any other pendingAction is ignored.
     */
    private void handleVoiceprintToggle() {
        if(1== pendingAction){
            // When isEcuacVoiceEffectOn() is true, a token expiry check runs first through
            // SmbResponseHandler; otherwise the voice update starts directly.
            if (VoiceprintSwitches.isEcuacVoiceEffectOn()) {
                SmbResponseHandler handler = new SmbResponseHandler(mContext, new VoiceprintCallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        // After the token check returns a response, the mobile voiceprint switch
                        // is queried, and VoiceprintSwitchQueryListener bound to this activity
                        // handles the answer.
                        SwitchRequests.queryMobileVoiceprintSwitch(TouchIDAndVoiceprintMenuActivity.this.mContext,
                                new SmbJsonHandler(TouchIDAndVoiceprintMenuActivity.this.mContext,
                                        new VoiceprintSwitchQueryListener(TouchIDAndVoiceprintMenuActivity.this)));
                    }

                    @Override
                    public void onError(String error) {
                        // Codes that ErrorMessages marks as unknown go on to the voice update; any
                        // other code shows the system-busy prompt with the code in square
                        // brackets.
                        if (ErrorMessages.isUnknownCode(error))
                            openVoiceprintVerify();
                        else
                            DialogUtil.showAlertDialog(TouchIDAndVoiceprintMenuActivity.this.mContext, false, null,
                                    TouchIDAndVoiceprintMenuActivity.this.mContext.getResources().getDrawable(com.brinolin.main.R.drawable.warn), ErrorMessages.systemBusyPrompt + "["
                                            + error + "]", null, null, "确定",
                                    new TokenCheckErrorDismissListener(TouchIDAndVoiceprintMenuActivity.this));
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onComplete() {
                        handleVoiceprintToggle();
                    }
                }) {
                    // Error codes accepted by VoiceprintGate.isVoiceprintProduct go to
                    // onIgnoredError instead of the normal error path, and it shows a busy dialog
                    // with the code on the first line.
                    @Override
                    protected boolean isIgnoredError(String errorCode) {
                        return VoiceprintGate.isVoiceprintProduct(errorCode);
                    }

                    @Override
                    protected void onIgnoredError(String errorCode, String errorDesc) {
                        if (VoiceprintGate.isVoiceprintProduct(errorCode))
                            DialogUtil.showAlertDialog(TouchIDAndVoiceprintMenuActivity.this.mContext, false, null,
                                    TouchIDAndVoiceprintMenuActivity.this.mContext.getResources().getDrawable(com.brinolin.main.R.drawable.warn),
                                    errorCode + "\n尊敬的客户，服务繁忙，请稍后再试，不便之处敬请谅解。", null, null, "确定",
                                    new ServiceBusyDismissListener(TouchIDAndVoiceprintMenuActivity.this));
                    }
                };
                TokenExpiryRequest.checkTokenExpiry(mContext, handler);
            } else
                openVoiceprintVerify();
        }else if(2 == pendingAction){
            // Switch-off path: the type-3 switch query must succeed before the stored switch and
            // the toggle are cleared; on failure a toast shows the error text.
            SwitchRequests.queryMobileVoiceprintSwitchType3(mContext, new SmbJsonHandler(mContext, new SmbResultListener() {
                @Override
                public void onSuccess() {
                    VoiceprintSwitches.setVoiceprintSwitch(false);
                    TouchIDAndVoiceprintMenuActivity.this.setVoiceprintChecked(false);
                }

                @Override
                public void onFailure(String error) {
                    ToastUtil.show(mContext, "操作失败：" + error);
                }
            }));
        }
    }

    /**
     * Package-visible. Only success stores the switch as on and checks the toggle; failure
     * unchecks the toggle, which also hides the re-record row, and leaves the stored switch
     * unchanged.
     */
    void openVoiceprintVerify() {
        VoiceUpdateManager.getInstance().startVoiceUpdate(new VoiceUpdateManager.UpdateCallback() {
            @Override
            public void onSuccess() {
                VoiceprintSwitches.setVoiceprintSwitch(true);
                TouchIDAndVoiceprintMenuActivity.this.setVoiceprintChecked(true);
            }

            @Override
            public void onFailure() {
                setVoiceprintChecked(false);
            }
        });
    }

    /**
     * Example: securityType "1" with fingerprint off and voiceprint on shows the row and its
     * divider; securityType "2" hides them whatever the switches say.
     */
    private void updateRowVisibility() {
        boolean isHalfBound = "1".equals(securityType);
        boolean hasAnyEnabled = fingerprintEnabled || voiceprintEnabled;
        if (isHalfBound && hasAnyEnabled) {
            addDeviceLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.set_touch_id_divider).setVisibility(View.VISIBLE);
        } else {
            addDeviceLayout.setVisibility(View.GONE);
            findViewById(R.id.set_touch_id_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Package-visible; keeps the toggle and fingerprintEnabled in step, then re-evaluates the
     * add-device row.
     */
    void setFingerprintChecked(boolean checked) {
        toggleSwitch_State.setChecked(checked);
        fingerprintEnabled = checked;
        updateRowVisibility();
    }

    /**
     * Also shows or hides the re-record row and its divider together with the switch before
     * re-evaluating the add-device row.
     */
    private void setVoiceprintChecked(boolean checked) {
        toggleSwitch.setChecked(checked);
        voiceprintEnabled = checked;
        if (voiceprintEnabled) {
            ccb_smb_tb_voiceprint_ll.setVisibility(View.VISIBLE);
            findViewById(R.id.set_sms_divider).setVisibility(View.VISIBLE);
        } else {
            ccb_smb_tb_voiceprint_ll.setVisibility(View.GONE);
            findViewById(R.id.set_sms_divider).setVisibility(View.GONE);
        }
        updateRowVisibility();
    }

    private void addListener() {
        // A ToggleButton flips its own state before onClick runs, so isChecked() reports the state
        // the user asked for; the flip is undone here, and the switch changes only after the
        // server request succeeds.
        toggleSwitch_State.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( toggleSwitch_State.isChecked()){
                    toggleSwitch_State.setChecked(false);
                    // Switch-on goes straight to handleFingerprintToggle, while switch-off first
                    // needs the status request and then, through handler1, the fingerprint check.
                    pendingAction = 4;
                    handleFingerprintToggle();
                }else {
                    toggleSwitch_State.setChecked(true);
                    pendingAction = 5;
                    sendStatusRequest();
                }

            }
        });
        addDeviceLayout.setClickable(true);
        addDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only securityType "1" may add a device; the status result then opens the
                // add-device flow in handler1.
                if (!"1".equals(securityType)) {
                    showWarning(VoiceprintMessages.halfBoundAddBlockedPrompt);
                    return;
                }
                pendingAction = 6;
                sendStatusRequest();
            }
        });
        toggleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same undo of the automatic flip as on the fingerprint switch: checked here
                // means the user is turning voiceprint on, which is action 1.
                if (toggleSwitch.isChecked()) {
                    pendingAction = 1;
                    toggleSwitch.setChecked(false);
                } else {
                    pendingAction = 2;
                    toggleSwitch.setChecked(true);
                }
                // These checks come after pendingAction is set, so a blocked tap still leaves
                // pendingAction changed.
                if (!"1".equals(securityType)) {
                    showWarning(VoiceprintMessages.halfBoundAddBlockedPrompt);
                } else if (1 == pendingAction && !VoiceprintGate.isVoiceTrainOpen()) {
                    showWarning("尊敬的客户，服务繁忙，请稍后再试，不便之处敬请谅解。");
                } else {
                            handleVoiceprintToggle();
                }
            }
        });
        ccb_smb_tb_voiceprint_ll.setClickable(true);
        ccb_smb_tb_voiceprint_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored voiceprint id is cleared before the request is sent, so it stays
                // cleared even if the request fails.
                if (!VoiceprintGate.isVoiceTrainOpen()) {
                    showWarning("尊敬的客户，服务繁忙，请稍后再试，不便之处敬请谅解。");
                    return;
                }
                SmbPreferences.setVoiceprintId(mContext, "");
                pendingAction = 3;
                sendStatusRequest();
            }
        });
        ccb_smb_tb_administrator_fingerprintManager_ll.setClickable(true);
        ccb_smb_tb_administrator_fingerprintManager_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FingerprintManagerMenuActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds a POST for transaction SMSG01 from the session values in CcbApplication and runs it
     * on a new thread. handler1 reads pendingAction when the result arrives, so a tap that changes
     * pendingAction before then changes how the result is handled.
     */
    public void sendStatusRequest() {
        HttpRequest strategyRequest = new HttpRequest(true, this.mContext);

        HashMap<String, String> headersMap = new HashMap<String, String>();
        HashMap<String, String> params = new HashMap<String, String>();
        CcbApplication app = (CcbApplication) mContext.getApplicationContext();

        headersMap.put("MBC-User-Agent", RequestUtils.buildUserAgent(mContext, strategyRequest));
        headersMap.put("UserToken", RequestUtils.getUserToken(mContext));
        headersMap.put("DN", app.getDn());

        params.put("TXCODE", "SMSG01");
        params.put("SKEY", app.getSkey());
        params.put("MBSKEY", app.getMbSkey());
        params.put("USERID", app.getLoginUserId());
        params.put("BRANCHID", "*");
        params.put("CFLAG", "1");

        // params holds no isRepalceNewUrl entry, so replaceHost receives null as its third
        // argument.
        String key = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
        String url = NetworkConfig.replaceHost("SMSG01", key, params.get("isRepalceNewUrl"));

        strategyRequest.setUrl(url);
        strategyRequest.setParams(params);
        strategyRequest.setHeaders(headersMap);
        strategyRequest.setMethod("POST");

        Dialog loadingDialog = DialogUtil.showLoadingDialog(mContext);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception recorded in the result selects message 201; otherwise 200, which
                // handler1 then checks for codes 701 and 702.
                HttpResult result = strategyRequest.execute();
                if (result.getException() != null) {
                    Message msg = handler1.obtainMessage(201, result);
                    handler1.sendMessage(msg);
                } else {
                    Message msg = handler1.obtainMessage(200, result);
                    handler1.sendMessage(msg);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }
        }).start();
    }

    /**
     * Shared by actions 5 and 6; the listener passed in decides what a passed check leads to.
     */
    private void showVerifyDialog(FingerprintDialogListener listener){
        new FingerprintDialogEngine(mContext,listener,"",3,3).show();
    }

    /**
     * Prompts a login through LoginLauncher, handing it the pending action number and this
     * activity.
     */
    private void startLoginForResult(int index) {
        WapViewController controller = new WapViewController(mContext);
        controller.setLongTimeout(false);
        controller.setCacheEnabled(true);
        controller.setKeepHistory(true);
        new LoginLauncher(mContext, index).promptLogin(this, false);
    }

    /**
     * When loginModule() is false the screen slides out. Otherwise the not-enrolled hint shows
     * only when authFailed is false and the login-verify row was not made visible, and it is
     * hidden in every other case.
     */
    private void updateStatusText() {
        if (!CcbApplication.loginModule()) {
            finishWithAnim(AnimPresets.slideOutAnim, null);
        } else if (!authFailed && !touchIdVisible) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getResources().getString(R.string.touch_id_not_enrolled));
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
