/*
 * Holds one chat line's text and its sender flag; a new message counts as a robot message until
 * setFromRobot(false) is called.
 */
package com.symetor.voicecontrol;

/**
 * 对话消息
 */
public class ChatMessage {
	/**
	 * 消息内容
	 */
	private String text;
	/**
	 * true 机器人消息 false用户消息
	 */
	private boolean fromRobot = true;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isFromRobot() {
		return fromRobot;
	}

	public void setFromRobot(boolean fromRobot) {
		this.fromRobot = fromRobot;
	}

}
