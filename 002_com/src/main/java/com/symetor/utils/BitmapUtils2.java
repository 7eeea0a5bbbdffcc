package com.symetor.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.symetor.common.log.Logger;

import java.util.Arrays;

/**
 * 图片读取，以及拨号、Intent/数组的日志描述
 */
public class BitmapUtils2 {

	/**
	 * 按原色读取图片资源（RGB_565，不缩放以外的处理）
	 */
	public static Bitmap decodeResource(Context context, int resId) {
		return loadBitmap(context, resId, 1);
	}

	public static Bitmap decodeBitmap(Context context, int resId) {
		return decodeResource(context, resId);
	}

	public static Bitmap readBitmap(Context context, int resId) {
		return decodeResource(context, resId);
	}

	public static Bitmap loadBitmap(Context context, int resId) {
		return loadBitmap(context, resId, 1);
	}

	/**
	 * @param sampleSize 缩小倍数，2 为宽高各取一半
	 */
	public static Bitmap loadBitmap(Context context, int resId, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
		try {
			return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
		} catch (Exception e) {
			Logger.error(e.toString());
			return null;
		}
	}

	/**
	 * 按名称读取 drawable 图片
	 */
	public static Bitmap loadBitmap(Context context, String drawableName) {
		int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		if (resId == 0) {
			Logger.error("no drawable named " + drawableName);
			return null;
		}
		return loadBitmap(context, resId, 1);
	}

	/**
	 * Intent 指向的 Activity 类名，无组件时为 null
	 */
	public static String getActivityName(Intent intent) {
		if (intent == null) {
			return null;
		}
		ComponentName component = intent.getComponent();
		return component == null ? null : component.getClassName();
	}

	public static String describeIntent(Intent intent) {
		if (intent == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(getActivityName(intent));
		if (intent.getAction() != null) {
			sb.append(" action=").append(intent.getAction());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				sb.append(' ').append(key).append('=').append(extras.get(key));
			}
		}
		return sb.toString();
	}

	public static String dump(Object[] values) {
		return values == null ? "null" : Arrays.toString(values);
	}

	public static String dump(Object value) {
		return String.valueOf(value);
	}

	/**
	 * 打开拨号界面
	 */
	public static void dial(String number, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void callNumber(String number, Context context) {
		dial(number, context);
	}
}
