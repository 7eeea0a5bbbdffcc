/*
 * Serializable message record whose public fields the controller reads and writes directly;
 * messageId keys its index and timeout maps, and timestamp, in milliseconds, drives the outline
 * flag.
 */
package com.symetor.onlinechat.model;

import com.symetor.onlinechat.ChatConstants.SendStatus;

import java.io.Serializable;

/**
 * Model: 消息
 */
public class ChatMessage implements Serializable {

    private static final long serialVersionUID = -5624174992860420298L;

    // 1:文本,2:图片
    //默认0
    public int type = 0;

    // 1：首条消息或与前一条消息间隔超过3分钟，否则为0
    //默认0
    public int outlineFlag = 0;

    // 1：收到消息，2：发送消息
    //默认1
    public int direction = 1;
    // 消息时间戳
    public long timestamp;

    public String path;

    public String messageId;
    // 消息内容
    public String content;

    public SendStatus status;

    public int position;
}
