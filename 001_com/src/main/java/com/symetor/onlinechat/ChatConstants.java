/*
 * Defines the send states of a message, each with a fixed integer code: 0 while sending, 1 when
 * sent and 2 on failure.
 */
package com.symetor.onlinechat;

public class ChatConstants {
    
    /**
     * 消息的发送状态
     *
     */
    public enum SendStatus {
        
        SEND_STATUS_WAITING(0), // 发送中
        SEND_STATUS_OK(1),      // 已发送
        SEND_STATUS_FAILED(2);  // 发送失败
        
        private int code;
        
        private SendStatus(int code) { this.code = code; }
    }
}
