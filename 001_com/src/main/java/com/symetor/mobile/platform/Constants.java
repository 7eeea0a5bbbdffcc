package com.symetor.mobile.platform;

/**
 * MBS 报文公共参数
 */
public class Constants {
	public static String MBS_SKEY = "";
	public static String MBS_MBSKEY = "";
	public static String MBS_USERID = "";
	public static String MBS_BRANCHID = "";
}
