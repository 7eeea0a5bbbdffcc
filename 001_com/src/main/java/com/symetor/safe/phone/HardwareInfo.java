/*
 * Declares static accessors that return device details as strings, such as OS version, phone
 * model, device ID, MAC address, phone number, SIM ID and a combined hardware ID. Several of them
 * take a Context. Class initialization first calls ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.safe.phone;

import android.content.Context;

import com.edog.ELibrary;

public class HardwareInfo {

	static {
		// This runs once, when the class is initialized, before any accessor below is used.
		ELibrary.getLibrary().i1("MjY4NDM3NDM0");
	}

	/**
	 * 设备系统信息-操作系统-VER
	 */
	public static String GetOsVer() {
		return null;
	}

	/**
	 * 设备系统信息-操作系统-OS
	 */
	private String getVersion() {
		return null;
	}

	/**
	 * 设备系统信息-CPU型号
	 */
	private static String getCpuName() {
		return null;
	}

	/**
	 * 设备系统信息-AndroidId
	 */
	private static String GetAndroidId(Context context) {
		return null;
	}

	/**
	 * 获取手机序列号
	 * 
	 * @return 手机序列号
	 */
	private static String getCPUSerial() {
		return null;
	}

	/**
	 * 设备系统信息-手机型号
	 */
	public static String GetPhoneModel() {
		return null;
	}

	public static String GetDeviceId(Context context) {
		return null;
	}

	public static String GetMacadd(Context context) {
		return null;
	}

	/**
	 * 设备手机号
	 */
	public static String GetPhoneNum(Context context) {
		return null;
	}

	public static String GetPhoneSimId(Context context) {
		return null;
	}

	/**
	 * 设备id
	 */
	public static String GetHardwareId(Context context) {
		return null;
	}

	public static String GetHardwareInfo(Context context) {
		return null;
	}
}
