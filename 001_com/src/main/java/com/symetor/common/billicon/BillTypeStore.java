/*
 * Keeps the day's cached bill-type payloads and each item's icon versions. The full and
 * recommended lists are written to files in the app cache directory, and a date stamp in secure
 * preferences records the day each was saved. Reads return the file only when that stamp matches
 * this instance's day, otherwise null. checkImageVersion compares an item's picture version with
 * the stored one, saves the new value, and tells callers when a cached icon must be fetched again.
 */
package com.symetor.common.billicon;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.common.log.Logger;
import com.symetor.common.prefs.SecureFiles;
import com.symetor.common.prefs.SecurePreferences;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BillTypeStore implements Serializable {

	private static final long	serialVersionUID	= -4255797891517931970L;
	/** 缴费项目缓存文件存储路径 */
	private static String		allCachePath		= "";
	private static String		recommendCachePath	= "";

	transient private SharedPreferences				prefs;
	private SharedPreferences.Editor	editor;
	private Context						context;

	/**
	 * Fixed when the instance is created, as eight digits of year, month and day. An instance kept
	 * past midnight keeps reporting the earlier day.
	 */
	String	today	= new SimpleDateFormat("yyyyMMdd").format(new Date());

	public BillTypeStore(Context context) {
		prefs = new SecurePreferences(context, "ysh_preferences",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		allCachePath = context.getCacheDir().getAbsolutePath() + "/" + "allBillType";
		recommendCachePath = context.getCacheDir().getAbsolutePath() + "/"
				+ "recommendBillType";
		this.context = context;
	}

	/**
	 * 获取存储的缴费项目
	 * 
	 * @return 返回一个String类型对象,如果未找到,将返回NULL
	 */
	public String getAllTypes() {
		// An empty stamp or one saved on another day gives null; the stale file is left on disk.
		String lastDate = prefs.getString("allType_date", "");
		if (lastDate.length() != 0
				&& today.trim().contains(lastDate.trim())) {
			return readCacheFile(allCachePath);
		} else {
			return null;
		}
	}

	/**
	 * 保存缴费项目
	 * 
	 * @param value
	 *            需要保存的内容
	 * @return 保存成功返回1,失败返回0
	 */
	int saveAllTypes(String value) {
		// The stamp is committed before the file is written and stays even when writeCacheFile
		// returns 0.
		editor.putBoolean("allType_issaved", true);// 记录信息已经存在
		editor.putString("allType_date", today);// 记录录入的日期
		editor.commit();

		return writeCacheFile(allCachePath, value);
	}

	/**
	 * 获取存储的缴费项目
	 * 
	 * @return 返回一个String类型对象,如果未找到,将返回NULL
	 */
	public String getRecommendTypes() {
		String lastDate = prefs.getString(
				"recType_date", "");
		if (lastDate.length() != 0
				&& today.trim().contains(lastDate.trim())) {
			return readCacheFile(recommendCachePath);
		} else {
			return null;
		}
	}

	/**
	 * 保存缴费项目
	 * 
	 * @param value
	 *            需要保存的内容
	 * @return 保存成功返回1,失败返回0
	 */
	public int saveRecommendTypes(String value) {
		editor.putBoolean(
				"recType_issaved", true);// 记录信息已经存在
		editor.putString(
				"recType_date", today);// 记录录入的日期
		editor.commit();

		return writeCacheFile(recommendCachePath, value);
	}

	/**
	 * Any read error is reported as null, the same as no cache.
	 */
	String readCacheFile(String path) {
		try {
			return SecureFiles.readFileByPath(path);
		} catch (Exception e) {
			return null;
		}
	}

	int writeCacheFile(String path, String value) {
		try {
			SecureFiles.writeFileByPath(path, value);
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 检测缴费项目版本变化并保存
	 * 
	 * @param item
	 *            缴费项目
	 * @param version
	 * @return true,需要重置图标缓存
	 */
	boolean checkImageVersion(ServiceItem item, String version) {
		// Versions are stored under the item code plus the tag, such as "P01013" + "01". A blank
		// description counts as "1". An item never seen before has "" stored, so its first check
		// returns true and saves "1". Any exception also returns true, so the icon is fetched
		// again.
		boolean reset = true;

		try {
			String imageVersion = item.getDescription();
			if (null == imageVersion || (imageVersion = imageVersion.trim()).length() == 0) {
				imageVersion = "1"; // 当做默认图片处理
			}

			String cacheVersion = prefs.getString(item.getCode() + version, "");
			if (!cacheVersion.equals(imageVersion)) {
				Logger.warn(String.format("%s(%s)_%s local version is [%s], target version is [%s].",
						item.getName(), item.getCode(),
						version, cacheVersion, imageVersion)
				);

				editor.putString(item.getCode()
						+ version, imageVersion).commit();
				reset = true;
			} else {
				reset = false;
			}
		} catch (Exception e) {
			reset = true;
			Logger.warn(String.format("Failed to check image version: %s", e.getMessage()));
		}

		return reset;
	}

}
