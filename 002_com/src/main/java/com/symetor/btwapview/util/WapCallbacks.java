package com.symetor.btwapview.util;

import java.util.Map;

/**
 * btwap 页面结束时把结果回调给打开它的原生页面
 */
public class WapCallbacks {

	public interface Listener {
		void onEvent(Map<String, String> result);
	}

	private static Listener listener;

	public static void setListener(Listener l) {
		listener = l;
	}

	public static void dispatchEvent(Map<String, String> result) {
		if (listener != null) {
			listener.onEvent(result);
		}
	}
}
