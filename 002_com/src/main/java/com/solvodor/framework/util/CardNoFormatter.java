package com.solvodor.framework.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.solvodor.framework.view.NTLabel;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 显示格式工具：卡号、手机号、金额、日期的格式化与掩码，以及页面视图的通用处理。
 */
public class CardNoFormatter {

	// ---------------------------------------------------------------- 文字

	/**
	 * null 转为空串。
	 */
	public static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String safeString(String value) {
		return nullToEmpty(value);
	}

	public static String formatAddress(String value) {
		return nullToEmpty(value);
	}

	/**
	 * 显示用格式：纯数字（卡号、账号）每4位空一格，其余原样，null 为空串。
	 */
	public static String format(String value) {
		if (value != null && value.trim().matches("\\d{5,}")) {
			return formatCardNo(value);
		}
		return nullToEmpty(value);
	}

	/**
	 * 卡号每4位空一格。
	 */
	public static String formatCardNo(String cardNo) {
		if (cardNo == null) {
			return "";
		}
		String digits = cardNo.replace(" ", "").trim();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 掩码：保留前3位和后4位，中间以*代替，不足8位时原样返回。
	 */
	public static String mask(String value) {
		if (value == null) {
			return "";
		}
		int length = value.length();
		if (length < 8) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.substring(0, 3));
		for (int i = 3; i < length - 4; i++) {
			sb.append('*');
		}
		sb.append(value.substring(length - 4));
		return sb.toString();
	}

	public static String maskPhone(String phone) {
		return mask(phone);
	}

	public static String maskNumber(String number) {
		return mask(number);
	}

	public static String maskText(String text) {
		return mask(text);
	}

	public static String formatPhone(String phone) {
		return mask(phone);
	}

	public static String formatPhoneNumber(String phone) {
		return mask(phone);
	}

	public static String formatMobile(String mobile) {
		return mask(mobile);
	}

	public static String formatMobileNo(String mobile) {
		return mask(mobile);
	}

	/**
	 * 是否为非空的纯数字串。
	 */
	public static boolean isValid(String value) {
		return value != null && value.matches("\\d+");
	}

	/**
	 * 任一值为 null 或空串时返回 true。
	 */
	public static boolean isEmpty(String[] values) {
		if (values == null || values.length == 0) {
			return true;
		}
		for (String value : values) {
			if (value == null || value.length() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 请求校验码：内容的 MD5 十六进制串（大写）。
	 */
	public static String computeMac(String content) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- 数字、日期

	public static String format(double number, String pattern) {
		return new DecimalFormat(pattern).format(number);
	}

	public static String formatNumber(double number, String pattern) {
		return format(number, pattern);
	}

	public static String format(Date date, String pattern) {
		return formatDate(date, pattern);
	}

	/**
	 * 日期按格式输出，date 为 null 时为空串。
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 按格式解析日期，空串或格式不符时返回 null。
	 */
	public static Date parseDate(String text, String pattern) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			Logger.warn("CardNoFormatter", String.format("Unparseable date[%s] for pattern[%s]", text, pattern));
			return null;
		}
	}

	public static Date parse(String text, String pattern) {
		return parseDate(text, pattern);
	}

	public static Date formatDate(String text, String pattern) {
		return parseDate(text, pattern);
	}

	// ---------------------------------------------------------------- 尺寸

	public static int dpToPx(float dp) {
		DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
		return (int) (dp * dm.density + 0.5f);
	}

	public static int dipToPx(float dp) {
		return dpToPx(dp);
	}

	public static int dipToPixels(float dp) {
		return dpToPx(dp);
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	// ---------------------------------------------------------------- 视图

	/**
	 * 页面视图的统一处理：对齐其中的标签。
	 */
	public static void applyFormatter(View view) {
		if (view instanceof ViewGroup) {
			NTLabel.alignAll((ViewGroup) view);
		}
	}

	public static void format(View view) {
		applyFormatter(view);
	}

	public static void apply(View view) {
		applyFormatter(view);
	}

	public static void applyFont(View view) {
		applyFormatter(view);
	}

	public static void initContainer(View view) {
		applyFormatter(view);
	}

	public static void hide(View view) {
		view.setVisibility(View.GONE);
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 释放视图树上的图片。
	 */
	public static void recycle(View view) {
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycle(group.getChildAt(i));
			}
		}
	}

	/**
	 * 退出按钮：点击关闭所在页面。
	 */
	public static void bindExitButton(final View button) {
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Context context = v.getContext();
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

}
