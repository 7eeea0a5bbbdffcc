package com.symetor.newfalsh;

/**
 * 首页小红点的状态键，toString() 即 FlashManager 的键
 */
public enum FlashKey {
	/** 在线客服新消息 */
	TYPE_ONLINE,
	/** 消息中心新消息 */
	TYPE_NEWMSG;
}
