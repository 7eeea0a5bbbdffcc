/*
 * Lets a logged-in user manage fingerprint checks through one main verification switch and
 * separate login and payment fingerprint toggles. On creation it makes sure the user is logged in,
 * starting the login flow and resuming in onActivityResult if needed, and then runs a bind-flag
 * query. The query's warning or failure callback sets questionType, which decides which rows and
 * which tip are shown. A toggle click first reverts the view, then runs guard checks, a
 * confirmation dialog, sometimes a fingerprint dialog, and a server request. A launch extra can
 * also open an upgrade dialog that moves the user from the old switch to login fingerprint.
 */
package com.symetor.touchID.fingerprintManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.base.AnimPresets;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.symetor.login.setquestion.BindFlagQuery;
import com.symetor.login.setquestion.ResultCallback;
import com.symetor.shop.common.ToastUtil;
import com.symetor.smb.voiceprint.VoiceprintSwitches;
import com.symetor.touchID.api.FingerprintFacade;
import com.symetor.touchID.api.ui.FingerprintDialogEngine;
import com.symetor.touchID.api.ui.FingerprintDialogListener;
import com.symetor.touchID.fingerprintManager.errors.FingerprintErrorHandler;
import com.symetor.touchID.fingerprintManager.errors.FingerprintErrorReporter;
import com.symetor.touchID.fingerprintManager.login.FingerprintLoginRequester;
import com.symetor.touchID.fingerprintManager.login.LoginResponseHandler;
import com.symetor.touchID.fingerprintManager.settings.FingerprintPreferences;
import com.symetor.touchID.fingerprintManager.settings.FingerprintSettings;
import com.symetor.touchID.fingerprintManager.settings.FingerprintSupport;
import com.symetor.touchID.request.FingerprintSwitchRequest;
import com.symetor.touchID.request.FingerprintSwitchResponse;
import com.symetor.utils.AppHelper;

/**
 * Keeps the on-screen toggles in step with FingerprintSettings and the server: views change only
 * inside success callbacks or when state is reloaded from settings.
 */
public class FingerprintManagerMenuActivity extends CcbBaseAct {

    private RelativeLayout fingerprintSwitchRow;
    private ToggleButton fingerprintSwitch;

    private RelativeLayout loginFingerprintRow;
    private ToggleButton loginFingerprintToggle;
    private RelativeLayout paymentFingerprintRow;
    private ToggleButton paymentFingerprintToggle;

    private TextView tipText;

    /**
     * Cached copy of FingerprintSettings.isLoginEnabled() that refreshLoginToggle pushes into the
     * toggle; it is package-private so the helper listener classes can also write it through the
     * static setter.
     */
    boolean loginFingerprintEnabled;
    boolean paymentFingerprintEnabled;
    /**
     * Each call to verifyFingerprint replaces this with a new dialog engine, so it refers only to
     * the most recent fingerprint dialog.
     */
    private FingerprintDialogEngine fingerprintVerifier;

    /**
     * Mirrors the main switch's checked state, written only through setFingerprintSwitch.
     */
    private boolean switchChecked = false;
    private boolean loggedIn = false;
    /**
     * Set by updateFingerprintRows; it is true only when questionType is "1" and fingerprint
     * hardware is ready, and it hides the tip in updateTipVisibility.
     */
    private boolean oldFingerprintAvailable = false;
    private boolean isTurningOffOldSwitch = false;
    /**
     * Stays null until the bind-flag query answers; "1" comes from its warning callback and "2"
     * from its failure callback.
     */
    private String questionType = null;

    // Accessors used by the closure classes of this activity.
    static boolean setLoginFingerprintEnabled(FingerprintManagerMenuActivity activity, boolean enabled) {
        activity.loginFingerprintEnabled = enabled;
        return enabled;
    }

    static boolean setPaymentFingerprintEnabled(FingerprintManagerMenuActivity activity, boolean enabled) {
        activity.paymentFingerprintEnabled = enabled;
        return enabled;
    }

    /**
     * Yields the parent activity when this screen is hosted inside one, so dialogs opened by
     * helper classes attach to the same window as this activity's own dialogs.
     */
    static Context contextOf(FingerprintManagerMenuActivity activity) {
        return activity.mContext;
    }

    static void refreshLoginToggle(FingerprintManagerMenuActivity activity) {
        activity.refreshLoginToggle();
    }

    static void refreshPaymentToggle(FingerprintManagerMenuActivity activity) {
        activity.refreshPaymentToggle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fp_mgr_menu);
        // When this activity is hosted inside a parent activity, dialogs and toasts are built on
        // the parent activity instead of this activity; every later use of mContext follows
        // this choice.
        mContext = getParent() != null ? getParent() : this;
        tipText = (TextView) findViewById(R.id.setting_center_fingerprint_tip);
        initTitleBar();
        // initSwitches must run before checkLoginState, because the bind-flag callbacks show, hide
        // and set the rows and toggles it looks up.
        initSwitches();
        checkLoginState();
    }

    private void initTitleBar() {
        super.useDefaultTitle("管理指纹", false, false);
        findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(null, R.anim.translate_top_to_btm);
            }
        });
    }

    /**
     * All three toggles use the same pattern of reverting on click, so a cancelled dialog or a
     * failed request leaves the view showing the previous state.
     */
    private void initSwitches() {
        fingerprintSwitchRow = (RelativeLayout) findViewById(R.id.layout_fingerprint_switch);
        fingerprintSwitch = (ToggleButton) findViewById(R.id.setting_center_fingerprint_switch);
        // Each toggle is reverted on click; its state is only changed once the request succeeds.
        fingerprintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ToggleButton flips its checked state before onClick runs, so isChecked() being
                // true here means the user tapped an off switch and is asking to turn it on.
                if (fingerprintSwitch.isChecked()) {
                    fingerprintSwitch.setChecked(false);
                    enableFingerprintVerify();
                } else {
                    fingerprintSwitch.setChecked(true);
                    disableFingerprintVerify();
                }
            }
        });

        loginFingerprintRow = (RelativeLayout) findViewById(R.id.layout_login_fingerprint);
        loginFingerprintToggle = (ToggleButton) findViewById(R.id.login_fingerprint_toggle);
        loginFingerprintToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loginFingerprintToggle.isChecked()) {
                    loginFingerprintToggle.setChecked(false);
                    confirmLoginFingerprintSwitch(true);
                } else {
                    loginFingerprintToggle.setChecked(true);
                    confirmLoginFingerprintSwitch(false);
                }
            }
        });

        paymentFingerprintRow = (RelativeLayout) findViewById(R.id.layout_payment_fingerprint);
        paymentFingerprintToggle = (ToggleButton) findViewById(R.id.fingerprint_payment);
        paymentFingerprintToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paymentFingerprintToggle.isChecked()) {
                    paymentFingerprintToggle.setChecked(false);
                    confirmPaymentFingerprintSwitch(true);
                } else {
                    paymentFingerprintToggle.setChecked(true);
                    confirmPaymentFingerprintSwitch(false);
                }
            }
        });
    }

    /**
     * When the login module reports no session, the login screen is launched and the flow
     * continues in onActivityResult instead of querying here.
     */
    private void checkLoginState() {
        if (CcbApplication.loginModule()) {
            verifyLoginPassword();
        } else {
            LoginLauncher.startLogin(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("requestCode" + requestCode);
        Logger.debug("resultCode" + resultCode);
        Logger.debug("data is null?" + (data == null ? "true" : "no"));
        // Only request code 65280 is handled; -1 is Activity.RESULT_OK, so a completed login
        // reruns the bind-flag query, and any other result closes this screen.
        if (65280 == requestCode) {
            if (-1 == resultCode) {
                verifyLoginPassword();
            } else {
                finish(null);
            }
        }
    }

    private void verifyLoginPassword() {
        // onResult does nothing, so only the warning and failure outcomes set questionType and lay
        // out the screen; if neither fires, the rows keep their layout defaults.
        BindFlagQuery.getInstance().queryBindFlag(mContext, new ResultCallback() {
            @Override
            public void onResult(Object arg0) {
            }

            @Override
            public void onFailure(String arg0) {
                questionType = "2";
                updateFingerprintViews();
            }

            @Override
            public void onWarning(String arg0) {
                questionType = "1";
                updateFingerprintViews();
            }
        }, true, false);
    }

    /**
     * Rows must be updated before the tip, because updateFingerprintRows sets
     * oldFingerprintAvailable, which updateTipVisibility reads; each bind-flag answer also
     * re-reads the upgrade extra.
     */
    private void updateFingerprintViews() {
        updateFingerprintRows();
        updateTipVisibility();
        checkTurnOffOldSwitchExtra();
    }

    private void updateFingerprintRows() {
        // Example: a warning answer ("1") on a device with fingerprint ready shows both rows and
        // loads their toggles from settings, while a failure answer ("2") hides them and clears
        // oldFingerprintAvailable.
        if ("1".equals(questionType) && FingerprintSupport.isFingerprintReady(mContext)) {
            oldFingerprintAvailable = true;
            loginFingerprintRow.setVisibility(View.VISIBLE);
            findViewById(R.id.fingerprint_login_divider).setVisibility(View.VISIBLE);
            paymentFingerprintRow.setVisibility(View.VISIBLE);
            findViewById(R.id.fingerprint_payment_divider).setVisibility(View.VISIBLE);
            loadLoginFingerprintState();
            loadPaymentFingerprintState();
        } else {
            loginFingerprintRow.setVisibility(View.GONE);
            findViewById(R.id.fingerprint_login_divider).setVisibility(View.GONE);
            paymentFingerprintRow.setVisibility(View.GONE);
            findViewById(R.id.fingerprint_payment_divider).setVisibility(View.GONE);
            oldFingerprintAvailable = false;
        }
    }

    /**
     * Updates both the view and switchChecked, so the two do not drift apart.
     */
    void setFingerprintSwitch(boolean on) {
        fingerprintSwitch.setChecked(on);
        switchChecked = on;
    }

    /**
     * The guards run in order: no enrolled fingers, then login fingerprint on, then payment
     * fingerprint on; each shows a warning and returns before any request, so the main switch
     * stays off and cannot be enabled while either feature is active.
     */
    private void enableFingerprintVerify() {
        if (!FingerprintFacade.hasEnrolledFingers(mContext)) {
            AppHelper.showWarningDialog(mContext, "请先前往系统设置页面录入指纹。");
            return;
        }
        if (FingerprintSettings.isLoginEnabled()) {
            AppHelper.showWarningDialog(mContext, "您已启用指纹登录功能，需关闭指纹登录后才能启用指纹验证。");
            return;
        }
        if (FingerprintSettings.isPayEnabled()) {
            AppHelper.showWarningDialog(mContext, "您已启用指纹支付功能，需关闭指纹支付后才能启用指纹验证。");
            return;
        }
        FingerprintSwitchRequest.requestSwitchOn(mContext, new FingerprintSwitchResponse(mContext, new FingerprintSwitchResponse.ResultListener() {
            @Override
            public void onSuccess() {
                // The voiceprint flag is saved before the confirmation dialog; the switch view
                // itself is not set in this callback and is handed to VerifySwitchOnDialogListener
                // along with the activity.
                VoiceprintSwitches.setFingerprintSwitch(true);
                DialogUtil.showDialog(mContext, false, null,
                        CcbApplication.jsonResults().applicationContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                        "指纹验证开关开启，登录时将进行指纹验证。", null,
                        null, "确定", new VerifySwitchOnDialogListener(FingerprintManagerMenuActivity.this));
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(mContext, "操作失败");
            }
        }));
    }

    private void disableFingerprintVerify() {
        // Turning off needs no guards; on success the shared flag is cleared first and then the
        // view and switchChecked are set off, while a failure keeps the switch on.
        FingerprintSwitchRequest.requestSwitchOff(mContext, new FingerprintSwitchResponse(mContext, new FingerprintSwitchResponse.ResultListener() {
            @Override
            public void onSuccess() {
                VoiceprintSwitches.setFingerprintSwitch(false);
                setFingerprintSwitch(false);
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(mContext, "操作失败");
            }
        }));
    }

    /**
     * Reloads from settings rather than trusting the view, so after a server change the toggle
     * reflects what was saved.
     */
    private void loadLoginFingerprintState() {
        loginFingerprintEnabled = FingerprintSettings.isLoginEnabled();
        refreshLoginToggle();
    }

    void refreshLoginToggle() {
        loginFingerprintToggle.setChecked(loginFingerprintEnabled);
    }

    private void loadPaymentFingerprintState() {
        paymentFingerprintEnabled = FingerprintSettings.isPayEnabled();
        refreshPaymentToggle();
    }

    void refreshPaymentToggle() {
        paymentFingerprintToggle.setChecked(paymentFingerprintEnabled);
    }

    private void confirmLoginFingerprintSwitch(final boolean on) {
        // Only turning on needs enrolled fingers; turning off goes straight to the confirmation
        // dialog.
        if (on && !FingerprintFacade.hasEnrolledFingers(mContext)) {
            AppHelper.showWarningDialog(mContext, "请先前往系统设置页面录入指纹。");
            return;
        }
        DialogUtil.showDialog(mContext, false, null,
                CcbApplication.jsonResults().applicationContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                on ? "开启后，登录时可使用指纹验证快速完成登录。" : "关闭后，登录时使用登录密码验证完成登录。", "取消",
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, "确定", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        // One response handler serves both directions; for turning on, it is
                        // passed through the fingerprint check and used only after that check
                        // succeeds, while turning off sends the request at once.
                        LoginResponseHandler responseHandler = new LoginResponseHandler(new LoginSwitchResultListener(FingerprintManagerMenuActivity.this));
                        if (on) {
                            verifyFingerprint(new LoginSwitchOnVerifyCallback(FingerprintManagerMenuActivity.this, responseHandler));
                        } else {
                            FingerprintLoginRequester.requestLoginOff(mContext, responseHandler);
                        }
                    }
                });
    }

    private void confirmPaymentFingerprintSwitch(final boolean on) {
        // Mirrors the login flow but uses the payment listeners and requestPayOff; cancelling
        // either dialog only dismisses it, leaving the reverted toggle as it was.
        if (on && !FingerprintFacade.hasEnrolledFingers(mContext)) {
            AppHelper.showWarningDialog(mContext, "请先前往系统设置页面录入指纹。");
            return;
        }
        DialogUtil.showDialog(mContext, false, null,
                CcbApplication.jsonResults().applicationContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                on ? "开启后，使用手机银行支付可使用指纹验证快速完成支付。" : "关闭后，支付时使用登录密码验证完成支付。", "取消",
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, "确定", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        LoginResponseHandler responseHandler = new LoginResponseHandler(new PaySwitchResultListener(FingerprintManagerMenuActivity.this));
                        if (on) {
                            verifyFingerprint(new PaySwitchOnVerifyCallback(FingerprintManagerMenuActivity.this, responseHandler));
                        } else {
                            FingerprintLoginRequester.requestPayOff(mContext, responseHandler);
                        }
                    }
                });
    }

    private void updateTipVisibility() {
        // A lost login closes the screen before any tip is set; otherwise the tip is hidden if
        // either loggedIn or oldFingerprintAvailable is true and shows the not-enrolled text only
        // when both are false.
        if (!CcbApplication.loginModule()) {
            finishWithAnim(AnimPresets.CLOSE_ANIM, null);
        } else if (loggedIn || oldFingerprintAvailable) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getResources().getString(R.string.touch_id_not_enrolled));
        }
    }

    private void checkTurnOffOldSwitchExtra() {
        // The extra defaults to false, so a normal launch never shows the upgrade dialog.
        isTurningOffOldSwitch = getIntent().getBooleanExtra("isTurningOffTheOldFingerSwitch", false);
        if (isTurningOffOldSwitch) {
            showUpgradeDialog();
        }
    }

    /**
     * Both buttons lead to turning off the old switch: the cancel button does it directly, and the
     * enable-now button does it only after the login-on request succeeds.
     */
    private void showUpgradeDialog() {
        DialogUtil.showDialog(mContext, false, null,
                getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                "尊敬的客户，我行指纹服务已升级，开启后，登录时可使用指纹验证快速完成登录。", "取消",
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        turnOffOldFingerSwitch2();
                    }
                }, "立即开启", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        turnOnNewFingerSwitch();
                    }
                });
    }

    private void turnOffOldFingerSwitch2() {
        Logger.debug("turnOffOldFingerSwitch()");
        // Failures show a toast and the main switch view is not changed; on success only the
        // login toggle is reloaded from settings.
        FingerprintSwitchRequest.requestSwitchOff(mContext, new FingerprintErrorReporter(mContext, new FingerprintSwitchResponse.ResultListener() {
            @Override
            public void onSuccess() {
                VoiceprintSwitches.setFingerprintSwitch(false);
                loadLoginFingerprintState();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(mContext, "操作失败");
            }
        }));
    }

    private void turnOnNewFingerSwitch() {
        Logger.debug("turnOnNewFingerSwitch");
        // Unlike confirmLoginFingerprintSwitch, this path sends login-on without first showing a
        // fingerprint dialog.
        LoginResponseHandler.ResultListener resultListener = new LoginResponseHandler.ResultListener() {
            @Override
            public void onSuccess() {
                // After the server accepts login-on, the local flags are saved first and the old
                // switch is turned off last.
                FingerprintSettings.setLoginEnabled(true);
                FingerprintFacade.startIdentify(mContext);
                FingerprintPreferences.saveFingerprintSupported(mContext, true);
                FingerprintPreferences.saveFingerprintUse(mContext, true);
                turnOffOldFingerSwitch2();
            }

            @Override
            public void onFailure() {
                // On failure nothing is saved and the old switch is not turned off, so the user
                // can repeat the upgrade on the next launch with the extra.
                ToastUtil.show(mContext, "操作失败，请重新操作");
            }
        };
        FingerprintErrorHandler errorHandler = new FingerprintErrorHandler(resultListener);
        FingerprintLoginRequester.requestLoginOn(mContext, errorHandler);
    }

    void verifyFingerprint(final VerifyCallback callback) {
        // Only onSuccess reaches the callback; failure and fallback just show a toast, and cancel
        // and switch requests do nothing, so in those cases no request is sent and the toggle
        // stays reverted.
        FingerprintDialogListener listener = new FingerprintDialogListener() {
            @Override
            public void onSwitchRequested() {
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                ToastUtil.show(mContext, "指纹验证失败");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFallback() {
                ToastUtil.show(mContext, "指纹验证超时");
            }
        };
        fingerprintVerifier = new FingerprintDialogEngine(mContext, listener, "", 3, 3);
        fingerprintVerifier.show();
    }

    /**
     * Runs the server-side step only after a successful fingerprint dialog; implemented by the
     * login and payment verify-callback classes that receive this activity and a response handler.
     */
    interface VerifyCallback {
        void onSuccess();
    }
}
