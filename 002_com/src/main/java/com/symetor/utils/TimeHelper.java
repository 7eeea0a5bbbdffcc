package com.symetor.utils;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.SessionOperation;

import java.util.Calendar;

/**
 * 服务器时间：updateTime 在后台与服务器对时（SessionOperation 保存本地与服务器的时差），
 * getServerTime 按保存的时差给出当前的服务器时间，尚未对时时为本机时间。
 */
public class TimeHelper {
	private static TimeHelper instance;

	private final Context context;

	private TimeHelper(Context context) {
		this.context = context;
	}

	public static synchronized TimeHelper getInstance() {
		if (instance == null) {
			instance = new TimeHelper(CcbApplication.jsonResults());
		}
		return instance;
	}

	public void updateTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SessionOperation.refreshServerTime(context);
			}
		}).start();
	}

	public Calendar getServerTime() {
		Calendar calendar = Calendar.getInstance();
		long serverTime = SessionOperation.getServerTime(context);
		if (serverTime != -1) {
			calendar.setTimeInMillis(serverTime);
		}
		return calendar;
	}
}
