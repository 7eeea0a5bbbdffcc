package com.symetor.touchID.api;

/**
 * 指纹识别核心模块接口
 */
public interface FingerprintEngine {

    /**
     * 判断给定device是否支持指纹
     */
    boolean isAvailable();

    /**
     * 判断账户下是否录入了指纹
     */
    boolean hasEnrolledFingers();

    /**
     * 判断系统指纹识别是否已经准备好
     */
    boolean isReady();

    /**
     * 开始指纹识别流程
     */
    void startIdentify();

    /**
     * 指纹识别失败时调用
     */
    void onFailedAttempt();

    /**
     * 取消指纹识别
     */
    void cancel();
}
