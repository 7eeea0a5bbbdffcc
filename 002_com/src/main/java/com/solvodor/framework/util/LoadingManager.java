package com.solvodor.framework.util;

import android.os.SystemClock;

/**
 * 防重复操作：每次记录操作时判断是否仍在上一次操作开始的时段内。
 */
public class LoadingManager {

	private static final LoadingManager instance = new LoadingManager();

	/** 当前时段的开始时间（开机后毫秒数），0 表示尚无 */
	private long windowStart = 0;
	private long windowLength = 0;
	/** 最近一次记录时是否处在上一时段内 */
	private boolean busy = false;

	private LoadingManager() {
	}

	public static LoadingManager getInstance() {
		return instance;
	}

	/**
	 * 记录一次操作；不在时段内时以此刻开始一个长 millis 毫秒的新时段。
	 */
	public synchronized void markClick(long millis) {
		long now = SystemClock.elapsedRealtime();
		busy = windowStart != 0 && now - windowStart < windowLength;
		if (!busy) {
			windowStart = now;
			windowLength = millis;
		}
	}

	public void setInterval(long millis) {
		markClick(millis);
	}

	public void setTimeout(long millis) {
		markClick(millis);
	}

	public void start(long millis) {
		markClick(millis);
	}

	/**
	 * 最近一次记录的操作是否落在上一时段内（即重复操作）。
	 */
	public synchronized boolean isBusy() {
		return busy;
	}

	public boolean isRepeatedClick() {
		return isBusy();
	}

	public boolean isShowing() {
		return isBusy();
	}

	public boolean isLoading() {
		return isBusy();
	}
}
