/*
 * Inspects the active network through ConnectivityManager and can prompt the user with a dialog
 * when no network is available. networkIsAvaiable reports whether a usable network exists.
 * getAPNType sorts the active network into Wi-Fi, cmwap or cmnet. SetNetWork builds a dialog that
 * cannot be cancelled and offers three buttons.
 */
package com.symetor.safe.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.edog.ELibrary;

public class NetHelper {
	public static boolean netIsAvaiable = false;

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return true 可用 false 不可用
	 * 
	 */
	public static boolean networkIsAvaiable(final Context context) {
		// Any exception, and any case with no active network, produces false instead of being
		// thrown.
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = cm.getActiveNetworkInfo();
			if (net != null) {
				return net.isAvailable();
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 提示无网络状态
	 * 
	 * @param context
	 */
	public static void SetNetWork(final Context context) {
		// AlertDialog.Builder needs a Context that can show windows, such as an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("没有可用的网络");
		builder.setMessage("是否对网络进行设置?");
		// Back and outside taps do not close the dialog, so the user must choose one of the three
		// buttons.
		builder.setCancelable(false);

		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			static {
				// Each listener's class initializer calls ELibrary.getLibrary().i1 the first time
				// that listener class is loaded.
				ELibrary.getLibrary().i1("MjY4NDM3NDM1");
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("刷新", new DialogInterface.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3NDM2");
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3NDM3");
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
	}

	private static final int CMWAP = 2;
	private static final int CMNET = 3;
	private static final int WIFI = 1;

	/**
	 * 判断当前活动网络类型
	 * 
	 * @param context
	 * @return -1 : 无网络 1 : wifi 2 : cmwap 3 : cmnet
	 */
	public static int getAPNType(final Context context) {
		// Unlike networkIsAvaiable, this method has no try block, so an exception from the service
		// lookup reaches the caller.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		if (net != null) {
			int nType = net.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				// Any mobile network whose extra info is not "cmnet", ignoring case, counts as
				// CMWAP, and that includes null extra info. Network types other than mobile and
				// Wi-Fi fall through to -1.
				if ("cmnet".equalsIgnoreCase(net.getExtraInfo())) {
					return CMNET;
				} else {
					return CMWAP;
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				return WIFI;
			}
		}
		return -1;
	}

}
