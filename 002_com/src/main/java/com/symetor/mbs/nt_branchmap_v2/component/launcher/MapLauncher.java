/*
 * Opens the branch map: open passes a false hideMap flag, and openWithFlag starts the session only
 * when the shared LoadingManager is not busy.
 */
package com.symetor.mbs.nt_branchmap_v2.component.launcher;

import android.content.Context;

import com.symetor.mbs.nt_branchmap_v2.component.controller.MapSession;
import com.symetor.mbs.nt_branchmap_v2.component.callback.ActionCallback;
import com.solvodor.framework.util.LoadingManager;
import com.solvodor.framework.util.ToastUtil;

public class MapLauncher {
	public static void open(Context context, ActionCallback callback) {
		openWithFlag(context, callback, false);
	}

	/**
	 * Sets a 3000 ms loading interval first. When the manager is busy the call returns silently,
	 * and a null callback shows an error message instead of starting.
	 */
	public static void openWithFlag(Context context, ActionCallback callback, boolean hideMap) {
		LoadingManager.getInstance().setInterval(3000L);
		if (!LoadingManager.getInstance().isBusy()) {
			if(callback!=null){
				MapSession.getInstance().start(context, callback, hideMap);
			}else{
				ToastUtil.showMessage("系统错误");
			}
		}
	}
}
