package com.symetor.touchID.api;

/**
 * 指纹引导监听接口
 */
public interface FingerprintListener {

    /**
     * 指纹识别成功
     */
    void onSuccess();

    /**
     * 指纹识别取消
     */
    void onCancel();

    /**
     * 指纹识别错误
     */
    void onFailure();

    /**
     * 改用其他方式验证
     */
    void onFallback();
}
