package com.vellarex.scan;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫描页闲置 5 分钟后自动关闭
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final Activity activity;
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			thread.setDaemon(true);
			return thread;
		}
	});
	private ScheduledFuture<?> future;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * 有操作时重新计时
	 */
	public synchronized void onActivity() {
		cancel();
		if (!executor.isShutdown()) {
			future = executor.schedule(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	private synchronized void cancel() {
		if (future != null) {
			future.cancel(true);
			future = null;
		}
	}

	public void shutdown() {
		cancel();
		executor.shutdownNow();
	}
}
