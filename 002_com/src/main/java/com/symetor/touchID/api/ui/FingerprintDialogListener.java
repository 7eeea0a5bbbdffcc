package com.symetor.touchID.api.ui;

import com.symetor.touchID.api.FingerprintListener;

/**
 * 对话框方式指纹识别的用户响应接口
 */
public interface FingerprintDialogListener extends FingerprintListener {

    /**
     * 用户选择切换验证方式
     */
    void onSwitchRequested();

}
