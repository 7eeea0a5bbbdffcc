package com.symetor.newfalsh;

/**
 * 本地快讯条目的键（FlashManager 的状态键）
 */
public class FlashType {
	/** 设置绑定信息 */
	public static final String TYPE_NEWSETBINDINFO = "newsetbindinfo";
	/** 声纹、指纹 */
	public static final String TYPE_VOICE_FINGERPRINT = "voice_fingerprint";
	/** 商城 */
	public static final String TYPE_CCBSTORE = "ccbstore";
	/** 驾驶舱 */
	public static final String TYPE_CCBCOCKPIT = "ccbcockpit";
	/** 换主题 */
	public static final String TYPE_THEME = "theme";
	/** 登录整合 */
	public static final String TYPE_CCBLOGININTEGRATED = "ccblogintegrated";
}
