/*
 * Holds shared string constants used as intent extra keys and values, plus a set of short codes.
 * Every field is public static but not final. Any code can therefore reassign one at runtime, and
 * every later reader sees the new value.
 */
package com.symetor.biz.common;

/**
 * intent 参数的key值
 * 
 */
public class IntentKeys {
	/** 记录intent参数KV */
	public static String intentKeyMapName = "ebs_intent_key_map";
	/**
	 * Short uppercase code values, matched as plain strings.
	 */
	public static String shfwCode = "SHFW";
	public static String xzjyCode = "XZJY";
	public static String ylcxCode = "YLCX";
	public static String gdfwCode = "GDFW";
	public static String wdcxCode = "WDCX";
	public static String yhzqCode = "YHZQ";
	public static String demoCode = "DEMO";
	public static String jtfkCode = "JTFK";
	public static String qgfhczCode = "QGHFCZ";

	/** 打开新功能webview KEY */
	public static String goFunWebviewKey = "go_fun_webview";
	/**
	 * Extra keys whose values are written and read under these exact lower-case names.
	 */
	public static String skeyKey = "skey";
	public static String mbskeyKey = "mbskey";
	/** 用户id */
	public static String useridKey = "userid";
	/** 网点机构码 */
	public static String branchidKey = "branchid";
	/** 用户姓名 */
	public static String drawerUsernameKey = "drawer_username";
	/** 是否登录 */
	public static String isLoginKey = "islogin";
	/** 是否登录成功 */
	public static String isLoginSuccKey = "isloginsucc";
	/** true的值 */
	public static String trueValue = "true";
	/** false的值 */
	public static String falseValue = "false";
	/** 进行下面操作的KEY */
	public static String goalKey = "goal";
	/** 登录的code */
	public static String loginCodeKey = "logincode";
	public static String returnMbankKey = "return_mbank";
	public static String returnMbankHomeKey = "return_mbank_home";
	public static String toLoginKey = "tologin";
	/**
	 * Codes kept as strings, so they are compared with equals rather than numerically.
	 */
	public static String code701 = "701";
	public static String code702 = "702";
	public static String returnMbankMenuKey = "return_mbank_menu";
	/**返回key**/
	public static String fromKey = "from";
	/**返回包名**/
	public static String retPkgNameKey = "retpkgname";
	/**返回类名**/
	public static String retClassNameKey = "retclassname";
}
