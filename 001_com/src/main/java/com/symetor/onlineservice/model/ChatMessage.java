package com.symetor.onlineservice.model;

/**
 * 一条聊天消息（存于t_message）
 */
public class ChatMessage {
    public Long id;
    public Long chatId;
    /** 发送者id */
    public String senderId;
    public long sendingTime;
    /** 同一会话上一条消息的时间 */
    public long previousTime;
    /** 0 自己发出，1 收到，2 系统提示 */
    public int direction;
    /** 消息种类：1 文字，2 图片，6 留言 */
    public int type;
    /** 文字内容、图片地址或留言各项（以\0分隔） */
    public String content;
    /** 0 发送中，1 已发送/收到，2 发送失败或提示，3 未读，4 已读 */
    public int state;

    @Override
    public String toString() {
        return "ChatMessage[id=" + id + ", chatId=" + chatId + ", senderId=" + senderId + ", direction=" + direction
                + ", type=" + type + ", state=" + state + "]";
    }
}
