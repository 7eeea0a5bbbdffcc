package com.symetor.mbs.i_share_core.nt.android.share.channel.weixin;

/**
 * 分享过程中的错误列表.
 */
public enum WeixinError {
	
	/**
	 * 微信未安装.
	 */
	ABSENCE_OF_WEIXIN("400061001", "请安装微信客户端后使用该分享功能。"),
	/**
	 * AppId未注册，分享失败.
	 */
	APPID_NOT_REGISTER("400061002", "AppId未注册, 不能分享.");
	
	private String code;
	private String message;
	
	/**
	 * 实例化枚举类.
	 * 
	 * @param code 错误码
	 * @param message 错误消息
	 */
	private WeixinError(String code, String message) {
		this.code = code;
		this.message = message;
	}
	
	/**
	 * 获取错误码.
	 * 
	 * @return 错误码.
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * 获取错误消息.
	 * 
	 * @return 错误消息.
	 */
	public String getMessage() {
		return message;
	}

}
