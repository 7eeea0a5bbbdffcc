/*
 * Routes Android Handler messages to the QueryActivity it was built with: each recognised what
 * code calls one activity method on the handler's thread, and any other code is ignored.
 */
package com.symetor.mbs.nt_branchmap_v2.component.surrounding;

import android.os.Handler;
import android.os.Message;

import com.symetor.mbs.nt_branchmap_v2.component.QueryActivity;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.solvodor.framework.util.Logger;

/**
 * 事件中心，将消息分发给查询Activity
 * 
 */
public class ActivityMessageHandler extends Handler {
	private final QueryActivity activity;

	/**
	 * 构造器
	 * 
	 * @param activity 当前所在Activity
	 */
	public ActivityMessageHandler(QueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 3060:
				activity.openSurroundingPoi();
				break;

			case 3070:
				activity.loadNextPage();
				break;

			case 3071:
				activity.onDistanceReset();
				break;

			case 3072:
				activity.onResumeSearch();
				break;
			case 3073:
				Logger.debug("BankBranchMapEventHandler", "首次查询附近网点，刷新选距离控件");
				// Passes the controller's maxPages value to setDistance, read when the message is
				// handled rather than when it was sent.
				activity.setDistance(MapController.getInstance().maxPages);
				break;
			default:
				break;
		}
	}
}
