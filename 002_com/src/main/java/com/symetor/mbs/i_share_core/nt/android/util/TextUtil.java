package com.symetor.mbs.i_share_core.nt.android.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 分享用的文本、号码、尺寸工具
 */
public class TextUtil {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * 文本长度：汉字等非ASCII字符按2计，ASCII字符按1计
	 */
	public static int getTextLength(String text) {
		if (text == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			length += text.charAt(i) < 128 ? 1 : 2;
		}
		return length;
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 去掉号码中的空格、横线等非数字字符及+86国家码
	 */
	public static String normalizePhone(String phone) {
		if (phone == null) {
			return "";
		}
		String digits = phone.replaceAll("[^0-9]", "");
		if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}

	/**
	 * 是否11位手机号码
	 */
	public static boolean isMobileNumber(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	/**
	 * 手机号按3-4-4分段显示，其他号码原样返回
	 */
	public static String formatPhone(String phone) {
		if (!isMobileNumber(phone)) {
			return phone;
		}
		String p = phone.trim();
		return p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7);
	}

	public static Point getScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	public static float dpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}
}
