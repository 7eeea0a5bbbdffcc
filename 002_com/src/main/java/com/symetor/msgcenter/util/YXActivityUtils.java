package com.symetor.msgcenter.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心页面登记，退出消息中心时一并关闭
 */
public class YXActivityUtils {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void add(Activity activity) {
		// 已关闭的页面先移除
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 关闭所有登记的消息中心页面
	 */
	public static synchronized void finishProgram() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
