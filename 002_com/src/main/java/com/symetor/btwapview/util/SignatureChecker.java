package com.symetor.btwapview.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.symetor.common.log.Logger;

import CCB.NETBANK.SAFE.SafeManager;

/**
 * 校验已安装应用的签名
 */
public class SignatureChecker {

	/** 本应用签名校验开关：开启时页面先校验本应用的签名 */
	public static boolean signatureValid = true;

	private Context context;

	public SignatureChecker(Context context) {
		this.context = context;
	}

	/**
	 * 已安装的 pkgName 的签名与 signature（十六进制字符串）一致时返回 true
	 */
	public boolean verify(String pkgName, String signature) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkgName,
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null) {
				return false;
			}
			for (Signature sig : info.signatures) {
				if (sig.toCharsString().equalsIgnoreCase(signature)) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(e.toString());
		}
		return false;
	}

	/**
	 * 本应用的签名与发布签名一致时返回 "true"，否则 "false"
	 */
	public String checkAppSignature() {
		return verify(context.getPackageName(), SafeManager.getCertificate()) ? "true" : "false";
	}
}
