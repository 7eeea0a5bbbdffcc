package com.symetor.touchID.api.ui;

import android.view.View;

/**
 * 切换按钮：结束识别，调用方改用其他验证方式
 */
class SwitchClickListener implements View.OnClickListener {
    final FingerprintDialogEngine engine;

    SwitchClickListener(FingerprintDialogEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onClick(View v) {
        engine.close();
        FingerprintDialogEngine.dialogListenerOf(engine).onSwitchRequested();
    }
}
