package com.symetor.common.listener;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算：dp 转像素；布局配置中的字号换算为不受系统字体缩放影响的字号
 */
public class DisplayUtils {

	/**
	 * dp 转像素
	 */
	public static int dpToPx(Context context, float dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dp * dm.density + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dp(Context context, float dp) {
		return dpToPx(context, dp);
	}

	/**
	 * sp 转像素
	 */
	public static int sp2px(Context context, float sp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (sp * dm.scaledDensity + 0.5f);
	}

	/**
	 * 布局配置中的字号（按屏幕档位选定）换算为 setTextSize 所用的 sp 值，
	 * 抵消系统字体缩放，使文字按屏幕密度显示
	 */
	public static float scaleTextSize(Context context, int size) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return size * dm.density / dm.scaledDensity;
	}

	public static float spToPx(Context context, int size) {
		return scaleTextSize(context, size);
	}

	public static float getScaledTextSize(Context context, int size) {
		return scaleTextSize(context, size);
	}

	public static float scaledTextSize(Context context, int size) {
		return scaleTextSize(context, size);
	}

	public static float getScaledSize(Context context, int size) {
		return scaleTextSize(context, size);
	}

	public static float scaleSize(Context context, int size) {
		return scaleTextSize(context, size);
	}

	public static float scaledSize(Context context, int size) {
		return scaleTextSize(context, size);
	}

	public static float getTextSize(Context context, int size) {
		return scaleTextSize(context, size);
	}

	public static float convertTextSize(Context context, int size) {
		return scaleTextSize(context, size);
	}

	public static float toTextSize(Context context, int size) {
		return scaleTextSize(context, size);
	}

	public static float toPixels(Context context, int size) {
		return scaleTextSize(context, size);
	}

	public static float textSizeFor(Context context, int size) {
		return scaleTextSize(context, size);
	}

}
