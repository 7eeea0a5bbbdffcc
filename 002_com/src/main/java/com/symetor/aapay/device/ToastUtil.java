/*
 * Shows toasts near the top of the screen, either as a fresh long toast each time or through one
 * shared short toast whose text and position are reused.
 */
package com.symetor.aapay.device;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	private static Toast toast = null;

	public static void showToast(Context context, String msg) {

		// A new toast is created on each call; it does not touch the shared static field.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 150);
		toast.show();
	}
	
	/**
	 * 用法 ToastUtil.showToastAt(mContext, "提示信息", 400);
	 */
	public static void showToastAt(Context context, String msg, int yOffset) {
		// The first call creates the shared toast; later calls only change its text, and the
		// gravity line moves it to yOffset.
		if(toast == null)
		{
			// The application context is kept for the shared toast's whole lifetime.
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(msg);
		}
		toast.setGravity(Gravity.TOP, 0, yOffset);
		toast.show();
	}
}
