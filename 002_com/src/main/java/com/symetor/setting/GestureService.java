/*
 * Polls the foreground task every two seconds on its own thread and reports to a main-thread
 * handler. When the top package is not in the whitelist, the handler sets blocked and records the
 * current time in CcbApplication; a whitelisted package clears blocked. Because of blocked, the
 * time is recorded once per stay outside the whitelist rather than on every poll. onStartCommand
 * also records the time, and onDestroy ends the loop by clearing running. onCreate builds the
 * whitelist and activityManager before starting the thread, since the loop reads both.
 */
package com.symetor.setting;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureService extends Service {
	private ActivityManager activityManager;
	private Map<String, Object> whiteList;
	/**
	 * volatile so the monitor thread sees the write made by onDestroy on the main thread.
	 */
	private volatile boolean running = true;
	/**
	 * Written only by the handler on the main thread; the loop reads it to avoid sending repeated
	 * 100 messages.
	 */
	private boolean blocked = false;
	
	Thread monitorThread = new Thread(new Runnable() {
		String packageName;
		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
				// Takes the top task from a list of at most one entry; get(0) expects the list to
				// be non-empty.
				ActivityManager.RunningTaskInfo cinfo = taskList.get(0);
				packageName = cinfo.topActivity.getPackageName();
				if (!whiteList.containsKey(packageName)) {
					if (!blocked) {
						// Sent only on the first poll outside the whitelist; message 100 sets
						// blocked, which suppresses later sends until a 200 arrives.
						GestureService.this.handler.sendEmptyMessage(100);
					}
				} else {
					GestureService.this.handler.sendEmptyMessage(200);
				}
				try {
					// An interrupt is only logged; the loop keeps polling until running is false.
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					Logger.error(e.toString());
				}
			}
		}
	});

	/**
	 * Created while the service is constructed on the main thread, so blocked and lastTime change
	 * only there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 100:
					blocked = true;
					
					lastTime = System.currentTimeMillis();
					CcbApplication.jsonResults().recordTime(lastTime);
					break;
				case 200:
					blocked = false;
					break;
				}
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	long lastTime ;
	
	@Override  
    public int onStartCommand(Intent intent, int flags, int startId) {  
		lastTime = System.currentTimeMillis();
		CcbApplication.jsonResults().recordTime(lastTime);
        // START_NOT_STICKY: if the process is killed, the service is not recreated unless it is
        // started again.
        return START_NOT_STICKY;  
    }  

	@Override
	public void onCreate() {
		super.onCreate();
		initWhiteList();
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		try {
			// start() throws IllegalThreadStateException on a second call; that would be caught
			// and logged here.
			monitorThread.start();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	private void initWhiteList() {
		whiteList = new HashMap<String, Object>();
		// Only the keys matter, because the loop uses containsKey.
		whiteList.put("com.symetor.mapquery.main", "com.symetor.mapquery.main");
		whiteList.put("", "");
		whiteList.put("", "");
		whiteList.put("", "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loop sees this after its current sleep, so it can run for up to two more seconds.
		running = !true;
	}
}
