package com.symetor.mobile.platform;

import CCB.NETBANK.SAFE.b;

import android.content.Context;

import com.edog.ELibrary;

/**
 * 调用安全组件进行加密及获得签名信息
 * 
 */
public class PlatformSafeManager {

	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTY4");
	}

	/**
	 * Never assigned here; each method below returns a fixed default.
	 */
	private static b mESafeLib;

	/**
	 * 安全组件初始化
	 * 
	 * @param context
	 * @return
	 */
	public static boolean init(Context context) {
		// Always reports false in this form.
		return false;
	}

	/**
	 * 加密
	 * 
	 * @param val
	 * @return
	 */
	public static String getEncryptString(String val) {
		return null;
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public static String getVersion() {
		return null;
	}

	/**
	 * 获取签名信息
	 * 
	 * @param val
	 * @return
	 */
	public static String getSignString(String val) {
		return null;
	}

	/**
	 * 调用安全组件，进行3DES加密
	 * 
	 * @param val
	 * @return
	 */
	public static String get3DesEncryptString(String val) {
		return null;
	}

	/**
	 * 调用安全组件，进行3DES解密
	 * 
	 * @param val
	 * @param key
	 * @param iv
	 * @return
	 */
	public static String get3DesDecryptString(String val, int key, int iv) {
		return null;
	}

	/**
	 * 调用安全组件，获取3DES密钥
	 * 
	 * @return
	 */
	public static int get3DesKey() {
		return 0;
	}

	/**
	 * 调用安全组件，获取3DES密钥向量
	 * 
	 * @return
	 */
	public static int get3Desivs() {
		return 0;
	}

}
