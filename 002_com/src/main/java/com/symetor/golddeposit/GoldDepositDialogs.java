package com.symetor.golddeposit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.symetor.base.CcbApplication;
import com.symetor.common.ui.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 积存金各页面共用：提示框、入口页互斥、卡号别名
 */
public class GoldDepositDialogs {

	/** 积存金账户在账户列表中有别名时为true，页面显示别名代替卡号 */
	public static boolean useCustomName = false;
	/** 积存金账户的别名 */
	public static String customName = "";

	/** 已打开的业务入口页（我的积存、交易明细、积存计划、实物赎回等） */
	private static final List<WeakReference<Activity>> entryPages = new ArrayList<WeakReference<Activity>>();

	/**
	 * 关闭其他业务入口页，只保留当前页
	 */
	public static void closeSiblingActivities(Activity current) {
		List<Activity> others = new ArrayList<Activity>();
		synchronized (entryPages) {
			for (WeakReference<Activity> ref : entryPages) {
				Activity page = ref.get();
				if (page != null && page != current && !page.isFinishing()) {
					others.add(page);
				}
			}
			entryPages.clear();
			entryPages.add(new WeakReference<Activity>(current));
		}
		for (int i = others.size() - 1; i >= 0; i--) {
			others.get(i).finish();
		}
	}

	/**
	 * 只有“确定”按钮的警告框
	 */
	public static void showWarningDialog(String message) {
		Context context = dialogContext();
		if (context == null) {
			return;
		}
		DialogUtil.showWarningDialog(context, message);
	}

	/**
	 * 两个按钮的确认框：左键关闭，右键打开target页面
	 */
	public static void showConfirmDialog(String message, String leftText, String rightText,
			final Context context, final Class<?> target) {
		Context dialogContext = dialogContext();
		if (dialogContext == null) {
			dialogContext = context;
		}
		DialogUtil.showDialog(dialogContext, false, null, null, message, leftText,
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				}, rightText, new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						context.startActivity(new Intent(context, target));
					}
				});
	}

	/** 对话框挂在最外层页面上 */
	private static Context dialogContext() {
		Activity page = CcbApplication.jsonResults().currentActivity;
		while (page != null && page.getParent() != null) {
			page = page.getParent();
		}
		return page;
	}
}
