package com.symetor.common.ui.input;

/**
 * 服务委托类代理
 *
 */
public interface KeyboardDelegate {
    /**
     * 完成点击事件监听函数
     */
    void onComplete();

    /**
     * 关闭点击事件监听函数
     */
    void doClose();
}
