package com.symetor.touchID.api.ui;

import android.view.View;

/**
 * 取消按钮：结束识别并通知调用方
 */
class CancelClickListener implements View.OnClickListener {
    final FingerprintDialogEngine engine;

    CancelClickListener(FingerprintDialogEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onClick(View v) {
        engine.close();
        FingerprintDialogEngine.dialogListenerOf(engine).onCancel();
    }
}
