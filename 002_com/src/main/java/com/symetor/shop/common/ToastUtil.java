/*
 * Shows toasts from a resource id, plain text or a format string, using LENGTH_SHORT unless a
 * duration is given. Every overload ends in show(context, msg, duration) apart from the last,
 * which also sets a bottom offset.
 */
package com.symetor.shop.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 用于弹出Toast
 */
public class ToastUtil {

	public static void show(Context context, int msgId) {
		show(context, context.getResources().getText(msgId), Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int msgId, int duration) {
		show(context, context.getResources().getText(msgId), duration);
	}

	public static void show(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, CharSequence msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * Fixed-arity overloads win resolution, so show(ctx, id, 5) or show(ctx, "n %d", 5) reaches a
	 * duration overload and 5 is taken as the duration, not formatted.
	 */
	public static void show(Context context, int resId, Object... args) {
		show(context,
				String.format(context.getResources().getString(resId), args),
				Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String format, Object... args) {
		show(context, String.format(format, args), Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId, int duration,
			Object... args) {
		show(context,
				String.format(context.getResources().getString(resId), args),
				duration);
	}

	public static void show(Context context, String format, int duration,
			Object... args) {
		show(context, String.format(format, args), duration);
	}

	public static void show(Context context, CharSequence msg, int duration,
			int yOffset) {
		Toast toast = Toast.makeText(context, msg, duration);
		// Anchors the toast at the bottom with no horizontal shift, raised by yOffset pixels.
		toast.setGravity(Gravity.BOTTOM, 0, yOffset);
		toast.show();
	}
}
