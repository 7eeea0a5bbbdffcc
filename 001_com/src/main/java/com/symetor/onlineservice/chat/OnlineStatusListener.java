package com.symetor.onlineservice.chat;

/**
 * 在线客服连接状态的监听（在主线程回调）
 */
public interface OnlineStatusListener {

    /**
     * @param statusCode 111 已接通，112 客服忙或会话关闭，114 正在连接，117 客服不存在
     */
    void statusChange(int statusCode);

    /** 聊天页面加载成功，隐藏状态栏 */
    void statusHide();

    /** 聊天页面加载失败，显示刷新 */
    void statusReload();
}
