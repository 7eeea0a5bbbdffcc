/*
 * Takes off the marker that CcbSafePasswordEditText puts before its appended text; input without
 * the marker yields "".
 */
package com.symetor.common.ui.edittext;

public class SafeTextUtils {

	public static String stripMarker(String src) {
		String corrent = "";
		int pos = src.indexOf("!![C#C%B*Ke£y¥B$o&a11r22d]!!::");
		if (pos!=-1) {
			corrent = src.substring("!![C#C%B*Ke£y¥B$o&a11r22d]!!::".length(), src.length());
		}
		return corrent;
	}

}
