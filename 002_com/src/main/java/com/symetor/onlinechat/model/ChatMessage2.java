/*
 * Serializable chat message whose public fields stay null, or 0 for length, until set.
 */
package com.symetor.onlinechat.model;

import java.io.Serializable;

public class ChatMessage2 implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 消息类型
	 */
	public String msgType;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 发送者对应id
	 */
	public String sender;
	/**
	 * 接受者对应id
	 */
	public String receiver;
	/**
	 * 消息唯一id
	 */
	public String msgId;
	/**
	 * 发送时间
	 */
	public String sendTime;
	/**
	 * 音频的时长
	 */
	public int length;

}
