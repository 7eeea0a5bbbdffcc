package com.baidu.mapapi;

import android.content.Context;

/**
 * Stands in for the Baidu map SDK's engine manager (not served on Maven Central). The stand-in
 * map draws locally, so the engine only keeps the context and a started flag.
 */
public class BMapManager {

	private final Context context;
	private MKGeneralListener listener;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
		listener = null;
	}
}
