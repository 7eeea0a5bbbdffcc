package com.symetor.touchID.api.ui;

import com.symetor.touchID.api.FingerprintListener;

/**
 * Per-attempt events of the wrapped engine, shown in the dialog of one FingerprintDialogEngine.
 */
class EngineAttemptListener implements FingerprintListener {
    final FingerprintDialogEngine engine;

    EngineAttemptListener(FingerprintDialogEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSuccess() {
        FingerprintDialogEngine.dialogOf(engine).setMessage("指纹验证成功");
    }

    @Override
    public void onCancel() {
        engine.close();
        FingerprintDialogEngine.dialogListenerOf(engine).onCancel();
    }

    /**
     * A failed attempt is counted; once maxAttempts is reached the dialog closes and the caller is
     * told.
     */
    @Override
    public void onFailure() {
        engine.onFailedAttempt();
        if (FingerprintDialogEngine.attemptCountOf(engine) >= FingerprintDialogEngine.maxAttemptsOf(engine)) {
            engine.close();
            FingerprintDialogEngine.dialogListenerOf(engine).onFailure();
        }
    }

    @Override
    public void onFallback() {
        engine.close();
        FingerprintDialogEngine.dialogListenerOf(engine).onFallback();
    }
}
