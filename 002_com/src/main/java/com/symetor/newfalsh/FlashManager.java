package com.symetor.newfalsh;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.base.CcbApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地快讯与小红点状态：每个键一个值，0 为未读（显示），1 为已读。未记录的键视为已读。
 */
public class FlashManager {
	private static final String PREFS = "flash_state";
	private static final List<FlashListener> listeners = new ArrayList<FlashListener>();

	private static SharedPreferences prefs() {
		return CcbApplication.jsonResults().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setState(String key, int state) {
		prefs().edit().putInt(key, state).commit();
		notifyListeners();
	}

	public static void setFlashState(String key, int state) {
		setState(key, state);
	}

	public static void setReadState(String key, int state) {
		setState(key, state);
	}

	public static void record(String key, int state) {
		setState(key, state);
	}

	public static int getReadState(String key) {
		return prefs().getInt(key, 1);
	}

	public static int queryFlash(String key) {
		return getReadState(key);
	}

	public static int getCount(String key) {
		return getReadState(key);
	}

	public static boolean hasFlash(FlashKey key) {
		return getReadState(key.toString()) == 0;
	}

	/** 有未读的本地快讯 */
	public static boolean hasPending() {
		for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
			if (Integer.valueOf(0).equals(entry.getValue())) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasAnyFlash() {
		return hasPending();
	}

	public static boolean hasUnread() {
		return hasPending();
	}

	public static void registerListener(FlashListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	private static void notifyListeners() {
		List<FlashListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<FlashListener>(listeners);
		}
		for (FlashListener listener : copy) {
			listener.onFlashChanged();
		}
	}
}
