/*
 * Collects screen and device data once into static fields and chooses a layout level for the
 * screen size. init reads display metrics through the application context, copies width, height,
 * density, SDK level and release string, reads the device id, logs a summary and then calls
 * selectLayoutForScreen. A non-null displayMetrics marks init as done, so later calls do nothing.
 * Until init runs, the getters and dpToPx return 0 or null.
 */
package com.symetor.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.common.log.Logger;

/**
 * 屏幕分辨率信息收集和管理
 * 
 * 
 */
public class DeviceInfo {

	private static final String TAG = DeviceInfo.class.getSimpleName();
	/**
	 * 屏幕信息"分辨率"详细
	 */
	private static DisplayMetrics displayMetrics = null;

	private static int screenWidth;
	
	private static int screenHeight;
	/**
	 * 屏幕密度的系数<br>
	 * 
	 * /**像素密度(Number of pixels per 1 dip or 1dp on device screen).<br>
	 * 
	 * metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT<br>
	 * <br>
	 * 
	 * ```````````````````````````````````````````````````````````````````<br>
	 * | Low | Medium | High | XHigh |<br>
	 * ---------------------------------------------------------------- |ldpi |
	 * mdpi | hdpi | xhdpi | <br>
	 * | 120 | 160 | 240 | 320 |<br>
	 * ````````````````````````````````````````````````````````````````` | 0.75
	 * | 1.0 | 1.5 | 2.0 | <br>
	 */
	private static float density;

	/**
	 * SDK号码
	 */
	public static int sdkInt;

	/**
	 * 系统版本号
	 */
	public static String releaseVersion;

	/**
	 * 手机型号
	 */
	public static String buildModel;

	/**
	 * 手机品牌
	 */
	public static String buildBrand;

	/**
	 * 手机IMEI号
	 */
	public static String imei;

	/**
	 * 初始化设备与屏幕信息
	 */
	public static void init() {
		if (displayMetrics == null) {
			// 获取屏幕相关信息
			displayMetrics = new DisplayMetrics();
			Context context = CcbApplication.getInstance();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(displayMetrics);

			// 提取屏幕信息
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
			density = displayMetrics.density;

			// 提取安卓信息
			sdkInt = Build.VERSION.SDK_INT;
			releaseVersion = Build.VERSION.RELEASE;
			// 提取IMEI信息
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice = null;
			try {
				tmDevice = tm.getDeviceId();
			} catch (SecurityException e) {
				// 无读取设备号的权限（Android 10 起普通应用均无）
				Logger.warn(TAG + " " + e.toString());
			}
			// If the SecurityException left tmDevice null, or the id is empty, a fixed placeholder
			// string is used, so imei is never null after init.
			imei = AppHelper.isNullOrEmpty(tmDevice) ? "00000000000000" : tmDevice;

			Logger.verbose(TAG + " init succeed\n" + describe());

			/*
			 * load best match layout n selected config
			 */
			selectLayoutForScreen();
		}

	}

	/**
	 * 获取屏幕信息"分辨率"详细
	 * 
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	/**
	 * 获得屏幕宽度
	 * 
	 * @return 屏幕宽度
	 */
	public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * 返回屏幕高度
	 * 
	 * @return 屏幕高度
	 */
	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 返回屏幕密度的系数<br>
	 * /**像素密度(Number of pixels per 1 dip or 1dp on device screen).<br>
	 * metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT<br>
	 * <br>
	 * ```````````````````````````````````````````````````````````````````<br>
	 * | Low | Medium | High | XHigh |<br>
	 * ---------------------------------------------------------------- |ldpi |
	 * mdpi | hdpi | xhdpi | <br>
	 * | 120 | 160 | 240 | 320 |<br>
	 * ````````````````````````````````````````````````````````````````` | 0.75
	 * | 1.0 | 1.5 | 2.0 | <br>
	 * 
	 * @return 密度系数
	 */
	public static float getDensity() {
		return density;
	}

	/**
	 * 
	 * 将dp值转为像素值
	 * 
	 * @param dpiValue
	 *            dp值
	 * @return 像素值
	 */
	public static int dpToPx(final float dpiValue) {
		final float scale = density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 7 dp at
		// density 1.5 gives 10.5 + 0.5 = 11.
		return (int) (dpiValue * scale + 0.5f);

	}

	public static String describe() {
		// Reads the cached static fields, so it reports zeros and nulls before init.
		return "CcbDeviceInfo [width=" + screenWidth + ", height="
				+ screenHeight + ", density=" + density + ", sdkVer=" + sdkInt
				+ ",verStr=" + releaseVersion + "]";

	}

	/**
	 * 自动选择与当前屏幕分辨率匹配度最高的方案
	 */
	private static void selectLayoutForScreen() {
		LayoutConfig.setScreenSize(displayMetrics);
		Logger.info("===========" + DeviceInfo.getScreenWidth() + "*" + DeviceInfo.getScreenHeight() + "==============");
		// The shorter screen side picks the level whatever the orientation. A 1080x1920 screen
		// gives minsize 1080 and applies level 7, and a 720x1280 screen gives 720 and level 5. The
		// ranges are tested from the largest bound down, so the first match wins.
		int minsize = getScreenWidth();
		if (getScreenWidth() >= getScreenHeight()) {
			minsize = getScreenHeight();
		}
		if (1440 <= minsize) {
			Logger.info("[1440,+infinity)");
			LayoutConfig.applyLayoutLevel8();
		} else if (1080 <= minsize) {
			Logger.info("[1080,+infinity)");
			LayoutConfig.applyLayoutLevel7();
		} else if (800 <= minsize) {
			Logger.info("[800,1080)");
			LayoutConfig.applyLayoutLevel6();
		} else if (720 <= minsize) {
			Logger.info(" [720,800)");
			LayoutConfig.applyLayoutLevel5();
		} else if (640 <= minsize) {
			Logger.info(" [640,720)");
			LayoutConfig.applyLayoutLevel4();
		} else if (540 <= minsize) {
			Logger.info("[540,640)");
			LayoutConfig.applyLayoutLevel3();
		} else if (480 <= minsize) {
			Logger.info("[480,540)");
		} else if (320 <= minsize) {
			Logger.info("[320,480)");
			LayoutConfig.applyLayoutLevel1();
		} else if (240 <= minsize) {
			Logger.info("[240,320)");
			LayoutConfig.applyLayoutLevel2();
		} else if (minsize < 240) {
			LayoutConfig.applyLayoutLevel2();
			Logger.info("(0,240)");
		}

	}
}
