package com.symetor.btwapview.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.symetor.base.CcbApplication;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.menu.MenuAction;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * btwap 页面与业务页面共用的工具方法。
 */
public class BtwapUtils {

	/** 坐标保留的小数位数 */
	private static final int COORDINATE_DECIMALS = 6;

	/**
	 * 字符串为 null 或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 外部存储（SD 卡）已挂载可读写
	 */
	public static boolean isSdCardMounted() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	// ---------------------------------------------------------------- Intent 参数

	public static String getStringExtra(Activity activity, String key) {
		Intent intent = activity.getIntent();
		return intent == null ? null : intent.getStringExtra(key);
	}

	public static int getIntExtra(Activity activity, String key) {
		Intent intent = activity.getIntent();
		return intent == null ? 0 : intent.getIntExtra(key, 0);
	}

	public static boolean getBooleanExtra(Activity activity, String key) {
		Intent intent = activity.getIntent();
		return intent != null && intent.getBooleanExtra(key, false);
	}

	// ---------------------------------------------------------------- 资源

	/**
	 * 按名称取图片资源编号，没有时为 0
	 */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 页面传入的字符串参数（同 getStringExtra）
	 */
	public static String getDrawableId(Activity activity, String key) {
		return getStringExtra(activity, key);
	}

	/**
	 * assets 中文件内容的 MD5（32位小写十六进制），文件不可读时为 null
	 */
	public static String readAsset(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
			String hex = new BigInteger(1, digest.digest()).toString(16);
			while (hex.length() < 32) {
				hex = "0" + hex;
			}
			return hex;
		} catch (IOException e) {
			Logger.error("readAsset " + fileName + ": " + e.getMessage());
			return null;
		} catch (NoSuchAlgorithmException e) {
			Logger.error(e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}
			}
		}
	}

	/**
	 * 图片转为位图
	 */
	public static Bitmap drawableToStream(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 图片转为 PNG 字节
	 */
	public static byte[] drawableToBytes(Drawable drawable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		drawableToStream(drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- JSON

	/**
	 * 取 JSON 字符串字段，对象为 null 或无此字段时为 null
	 */
	public static String getJsonString(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key);
	}

	/**
	 * 取 JSON 对象字段，对象为 null 或无此字段时为 null
	 */
	public static JSONObject getJsonObject(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		return json.optJSONObject(key);
	}

	// ---------------------------------------------------------------- 文字

	/**
	 * 数字串截去多余的小数位（不四舍五入）
	 */
	public static String truncateDecimals(String number) {
		if (isEmpty(number)) {
			return number;
		}
		int point = number.indexOf('.');
		if (point < 0 || number.length() - point - 1 <= COORDINATE_DECIMALS) {
			return number;
		}
		return number.substring(0, point + 1 + COORDINATE_DECIMALS);
	}

	/**
	 * 每 lineLength 个字符换一行，以 "\n" 分隔
	 */
	public static String wrapText(String text, int lineLength) {
		if (text == null || lineLength <= 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i += lineLength) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(text, i, Math.min(text.length(), i + lineLength));
		}
		return sb.toString();
	}

	/**
	 * 比较两个日期（或日期型版本号）字符串：前者早于后者为 -1，相同为 0，晚于为 1
	 */
	public static int compareDates(String first, String second) {
		String a = first.trim();
		String b = second.trim();
		if (a.matches("\\d+") && b.matches("\\d+")) {
			return Integer.signum(new BigInteger(a).compareTo(new BigInteger(b)));
		}
		return Integer.signum(a.compareTo(b));
	}

	// ---------------------------------------------------------------- 页面动作

	/**
	 * 执行服务器返回的本地库更新语句
	 */
	public static void openUrl(String sql, Context context) {
		if (isEmpty(sql)) {
			return;
		}
		CcbApplication.getInstance().getDbHelper().executeSql(sql, context);
	}

	/**
	 * 打开 btwap 页面
	 */
	public static void openWebView(Context context, String url, HashMap<String, String> postParams,
			HashMap<String, String> setvarParams) {
		MenuAction.openWebPage(context, url, postParams, setvarParams);
	}

	/**
	 * 警告对话框：一个按钮，点击后关闭
	 */
	public static void showWarnDialog(Context context, String title, String message, String buttonText,
			boolean standard) {
		DialogUtil.showDialog(context, standard, isEmpty(title) ? null : title,
				context.getResources().getDrawable(R.drawable.warning), message, null, null, buttonText,
				new DialogUtil.DialogButtonListener() {
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

}
