package com.symetor.onlineservice.chat;

import com.symetor.onlineservice.connection.ConnectCallback;

/**
 * 客户经理聊天界面接收连接结果的回调
 */
public interface ChatCallback extends ConnectCallback {
}
