package com.symetor.touchID.api.ui;

import com.symetor.common.log.Logger;
import com.symetor.touchID.api.AuthListener;

/**
 * Final outcome of the wrapped engine: closes the dialog and reports to the caller.
 */
class EngineResultCallback implements AuthListener {
    final FingerprintDialogEngine engine;

    EngineResultCallback(FingerprintDialogEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onError(String message) {
        Logger.debug(FingerprintDialogEngine.tagOf(engine) + " onError: " + message);
        engine.close();
        FingerprintDialogEngine.dialogListenerOf(engine).onFailure();
    }

    @Override
    public void onSuccess() {
        engine.close();
        FingerprintDialogEngine.dialogListenerOf(engine).onSuccess();
    }
}
