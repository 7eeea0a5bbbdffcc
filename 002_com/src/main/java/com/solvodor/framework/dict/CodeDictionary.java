package com.solvodor.framework.dict;

import com.solvodor.framework.CertificateDictionary;

/**
 * 证件类型代码：两位短代码转为四位代码。
 */
public class CodeDictionary {

	public static String get(String shortCode) {
		return CertificateDictionary.shortToFullCodes.get(shortCode);
	}
}
