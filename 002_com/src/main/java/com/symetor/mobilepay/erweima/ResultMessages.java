/*
 * Turns a trade response code into a user message by case-insensitive comparison: "00" gives the
 * success text, "31" to "38" each give their own reason, and anything else gives the rejection
 * text.
 */
package com.symetor.mobilepay.erweima;

public class ResultMessages {

	/**
	 * A null errCode throws, because equalsIgnoreCase is called on it.
	 */
	public static String getErrorMessage(String errCode) {
		if (errCode.equalsIgnoreCase("00")) {
			return "交易成功！";
		} else if (errCode.equalsIgnoreCase("31")) {
			return "受理银行号或受理ATM号不一致";
		} else if (errCode.equalsIgnoreCase("32")) {
			return "IP地址不合法";
		} else if (errCode.equalsIgnoreCase("33")) {
			return "时间戳验证失败";
		} else if (errCode.equalsIgnoreCase("34")) {
			return "交易金额非法";
		} else if (errCode.equalsIgnoreCase("35")) {
			return "找不到对应项目号";
		} else if (errCode.equalsIgnoreCase("36")) {
			return "手机设备号交易信息匹配失败";
		} else if (errCode.equalsIgnoreCase("37")) {
			return "超过交易时限";
		} else if (errCode.equalsIgnoreCase("38")) {
			return "您扫描的ATM不存在或未开通二维码服务";
		} else {
			return "系统拒绝您的交易！";
		}
	}
	
}
