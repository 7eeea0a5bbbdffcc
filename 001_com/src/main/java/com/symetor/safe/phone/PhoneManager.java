/*
 * Holds one result of a phone-related request: a list of string maps, a return message, encrypted
 * and masked mobile numbers, times, a remark and an error code and message. It also has status
 * constants, a request URL and a sleep interval. The private constructor and the static instance
 * field leave getPhomeManager as the intended way to get an object. Class initialization calls
 * ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.safe.phone;

import com.edog.ELibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneManager {

	private static PhoneManager instance;

	/**
	 * This field is package-private and starts as an empty list.
	 */
	List<HashMap<String, String>> ResultData = new ArrayList<HashMap<String, String>>();

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDQw");
	}

	/**
	 * Because the constructor is private, no code outside this class can create instances.
	 */
	private PhoneManager() {
	}

	public static PhoneManager getPhomeManager() {
		return null;
	}

	private String returnMsg;
	private String cryptymobile;
	private String protectmobile;
	private String update_time;
	private String remark;
	private String cur_time;
	private String errorcode;
	private String errormsg;

	public List<HashMap<String, String>> getResultData() {
		return null;
	}
	public void setResultData(List<HashMap<String, String>> resultData) {
	}
	public String getReturnMsg() {
		return null;
	}
	public void setReturnMsg(String returnMsg) {
	}
	public String getCryptymobile() {
		return null;
	}
	public void setCryptymobile(String cryptymobile) {
	}
	public String getProtectmobile() {
		return null;
	}
	public void setProtectmobile(String protectmobile) {
	}
	public String getUpdate_time() {
		return null;
	}
	public void setUpdate_time(String update_time) {
	}
	public String getRemark() {
		return null;
	}
	public void setRemark(String remark) {
	}
	public String getCur_time() {
		return null;
	}
	public void setCur_time(String cur_time) {
	}
	public String getErrorcode() {
		return null;
	}
	public void setErrorcode(String errorcode) {
	}

	public String getErrormsg() {
		return null;
	}

	public void setErrormsg(String errormsg) {
	}
	public void clear() {
	}
	/**
	 * The outcome codes have the same numeric values as the HTTP statuses 200, 404 and 500.
	 */
	public static final int SUCCESS = 200;
	public static final int ERROR = 404;
	public static final int FAIL = 500;
	/** 重新获取 */
	public static final int REGETNUM = 0x1;

	/**
	 * 以*号显示手机号码
	 */
	public static String protectMobileNo(String mobile) {
		return null;
	}

	private static boolean findRegex(String originalStr, String regex) {
		return false;
	}

	public static String getPhone(String MobileNo) {
		return null;
	}

	/**
	 * The query string ends with '&', so further key=value parameters can be appended directly.
	 */
	public static final String requestURL = "https://ibs.bank.example/app/B2CMainPlatV5?CCB_IBSVersion=V5&";

	public static final int SLEEP_TIME = 5000;

}
