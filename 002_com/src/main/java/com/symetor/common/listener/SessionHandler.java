package com.symetor.common.listener;

/**
 * 会话状态通知通道。
 */
public interface SessionHandler {

    /** 会话标志更新通知。 */
    void onFlagChanged(boolean flag);

    /** 查询会话是否处于活跃状态。 */
    boolean isActive();

    /** 会话事件通知。 */
    void onMessage(String message);
}
