/*
 * Wraps DefaultFingerprintEngine in an AuthDialog with a cancel button and a switch button, and
 * counts failed attempts to choose between a retry dialog and a locked one. Construction builds
 * the dialog, then the attempt listener and the result callback, then the engine that receives
 * both. show() resets the count, shows the dialog and starts identification. onFailedAttempt
 * updates the dialog before telling the engine. The static accessors give the listener and
 * callback classes the dialog, the user's listener, the tag and both counters.
 */
package com.symetor.touchID.api.ui;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.touchID.api.AuthListener;
import com.symetor.touchID.api.DefaultFingerprintEngine;
import com.symetor.touchID.api.FingerprintEngine;
import com.symetor.touchID.api.FingerprintListener;

/**
 * 对话框方式指纹识别的封装类。
 */
public class FingerprintDialogEngine implements FingerprintEngine {

    private String tag = getClass().getSimpleName();

    /**
     * Default text for the switch button, replaced by a non-empty constructor argument.
     */
    private String switchText = "\u5207\u6362";

    private DefaultFingerprintEngine engine;

    private Context context;

    private AuthDialog dialog;

    private FingerprintListener listener;

    private AuthListener callback;

    private FingerprintDialogListener dialogListener;

    private int attemptCount = 0;

    private int maxAttempts = 3;

    private int fallbackThreshold = 1;

    // 供回调类访问内部状态的方法
    static AuthDialog dialogOf(FingerprintDialogEngine engine) {
        return engine.dialog;
    }

    static FingerprintDialogListener dialogListenerOf(FingerprintDialogEngine engine) {
        return engine.dialogListener;
    }

    static String tagOf(FingerprintDialogEngine engine) {
        return engine.tag;
    }

    static int attemptCountOf(FingerprintDialogEngine engine) {
        return engine.attemptCount;
    }

    static int maxAttemptsOf(FingerprintDialogEngine engine) {
        return engine.maxAttempts;
    }

    /**
     * 使用“切换”文本来初始化对话框方式指纹解锁引擎
     *
     * @param context        上下文环境
     * @param dialogListener 对话框方式指纹解锁的监听器
     * @param switchText     方式切换按钮文本，为空时使用默认文本
     */
    public FingerprintDialogEngine(Context context,
                                   FingerprintDialogListener dialogListener,
                                   String switchText) {
        // TextUtils.isEmpty is true for both null and "", so either one keeps the default text.
        if (!TextUtils.isEmpty(switchText))
            this.switchText = switchText;

        init(context, dialogListener);
    }

    /**
     * 使用自定义“切换”文本和失败次数来初始化对话框方式指纹解锁引擎
     *
     * @param context           上下文环境
     * @param dialogListener    对话框方式指纹解锁的监听器
     * @param switchText        方式切换按钮文本
     * @param maxAttempts       认证失败允许的最大次数
     * @param fallbackThreshold 回退阈值
     */
    public FingerprintDialogEngine(Context context,
                                   FingerprintDialogListener dialogListener,
                                   String switchText,
                                   int maxAttempts,
                                   int fallbackThreshold) {
        if (!TextUtils.isEmpty(switchText))
            this.switchText = switchText;

        // Out-of-range values keep the defaults, and fallbackThreshold is checked against the
        // maxAttempts already settled above. For example, maxAttempts 0 with fallbackThreshold 2
        // leaves 3 and 2, while maxAttempts 2 with fallbackThreshold 4 leaves 2 and 1.
        if (maxAttempts >= 1)
            this.maxAttempts = maxAttempts;

        if (fallbackThreshold >= 1 && fallbackThreshold <= this.maxAttempts)
            this.fallbackThreshold = fallbackThreshold;

        init(context, dialogListener);
    }

    private void init(Context context, FingerprintDialogListener dialogListener) {
        this.context = context;
        this.dialogListener = dialogListener;
        // The listener and callback must exist before the engine is built, because the engine
        // receives them at construction.
        setupDialog();
        createListener();
        createCallback();

        engine = new DefaultFingerprintEngine(context,
                                           listener,
                                           callback);
    }

    private void createListener() {
        listener = new EngineAttemptListener(this);
    }

    private void createCallback() {
        callback = new EngineResultCallback(this);
    }

    private void setupDialog() {
        dialog = new AuthDialog(context);
        dialog.setTitle("\u4e2d\u56fd\u5efa\u8bbe\u94f6\u884c \u6307\u7eb9\u8bc6\u522b");
        dialog.setPositiveButton("\u53d6\u6d88", new CancelClickListener(this));

        dialog.setNegativeButton(switchText, new SwitchClickListener(this));
    }

    // 认证失败时采用的回退策略
    private void handleFailure() {
        // With the default threshold 1, the first failure (attemptCount 1) shows the retry dialog
        // and the second (attemptCount 2) shows the locked one.
        if (attemptCount <= fallbackThreshold)
            showRetryDialog();
        else
            showLockedDialog();
    }

    private void showRetryDialog() {
        dialog.setLockedMode(false);
        dialog.show();
    }

    private void showLockedDialog() {
        dialog.setLockedMode(true);
        dialog.show();
    }

    /**
     * 在指纹识别失败时通过此接口通知指纹识别引擎
     */
    @Override
    public void onFailedAttempt() {
        // The count is raised before handleFailure so the dialog reflects the current failure; the
        // engine is told afterwards.
        attemptCount += 1;
        handleFailure();
        engine.onFailedAttempt();
    }

    @Override
    public void cancel() {
        engine.cancel();
    }

    /**
     * Unlike cancel(), this also dismisses the dialog if it is showing.
     */
    public void close() {
        engine.cancel();
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public boolean isAvailable() {
        return engine.isAvailable();
    }

    @Override
    public boolean hasEnrolledFingers() {
        return engine.hasEnrolledFingers();
    }

    @Override
    public boolean isReady() {
        return engine.isReady();
    }

    @Override
    public void startIdentify() {
        engine.startIdentify();
    }

    /**
     * 显示对话框并开始识别
     */
    public void show() {
        // Resets the counter and unlocks the dialog so a reopened prompt does not keep an earlier
        // lockout.
        attemptCount = 0;
        dialog.setLockedMode(false);
        dialog.show();
        engine.startIdentify();
    }
}
