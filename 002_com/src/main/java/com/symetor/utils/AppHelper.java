/*
 * Static helpers shared by the app's screens: they build and show dialogs on the MainActivity
 * instance, hide the soft and secure keyboards, and reformat money, date, time, account and URL
 * strings. They also store and load avatar and theme images in app-private files. No state is kept
 * between calls except appContext, which is fixed once when the class loads and is used by the
 * image methods for file access and resources. Avatar files are named by the login user id, so a
 * save and a later load for the same user use the same file name. The short methods near the end
 * forward to the ones above them.
 */
package com.symetor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.common.ui.edit2.MbsEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {
	/**
	 * Chosen once when the class loads: the current activity if one is set, else the application
	 * object. Later changes to currentActivity do not reach it, and every file and resource access
	 * in the image methods goes through it.
	 */
	private static final Context appContext = CcbApplication.jsonResults().currentActivity == null ? CcbApplication
			.jsonResults() : CcbApplication.jsonResults().currentActivity;

	/**
	 * 是否在MainActivity中
	 *
	 * @param currentActivity
	 */
	public static boolean isInMainActivity(Activity currentActivity) {
		// Starts false, so a null activity returns false. A MainActivity returns true at once. Any
		// other activity is judged by the topmost activity in its getParent() chain, so an
		// activity inside a group hosted by MainActivity returns true.
		boolean isInMainActivity = false;
		if (currentActivity != null) {
			if (currentActivity instanceof MainActivity) {
				isInMainActivity = true;
			} else {
				while (currentActivity.getParent() != null) {
					currentActivity = currentActivity.getParent();
				}
				if (currentActivity instanceof MainActivity) {
					isInMainActivity = true;
				}
			}
		}
		return isInMainActivity;
	}

	/**
	 * 返回根Activity
	 *
	 * @return 根Activity
	 */
	public static Activity getRootActivity(Activity childActivity) {
		// Climbs while isChild() is true, so an activity with no parent is returned as it is. A
		// null argument throws NullPointerException.
		Activity activity = childActivity;
		while (activity.isChild()) {
			activity = activity.getParent();
		}
		return activity;
	}

	/**
	 * 使用Builder创建提示对话框
	 *
	 * @return
	 */
	public static Dialog createMessageDialog(String titleStr, String message) {
		// The dialog is built on the MainActivity instance rather than on a caller's context, so
		// that instance must exist when this runs.
		MainActivity context = MainActivity.getInstance();
		AlertDialog.Builder customBuilder;
		Dialog dialog;
		View button;
		View layout;
		TextView tv_title, tv_message;

		customBuilder = new AlertDialog.Builder(context);
		dialog = customBuilder.create();
		// show() comes before the custom content is set. AlertDialog installs its own layout when
		// it is first shown, and the setContentView call at the end replaces that layout with the
		// inflated one. The returned dialog is therefore already on screen.
		dialog.show();
		dialog.setCancelable(true);
		// FILL_PARENT width makes the dialog span the screen, while its height wraps the inflated
		// content.
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// These params are applied together with the layout in the final setContentView, which
		// centers the content horizontally.
		params.gravity = Gravity.CENTER_HORIZONTAL;

		// get the layout inflater
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = inflater.inflate(R.layout.dialog_common_message, null);
		tv_title = (TextView) layout.findViewById(R.id.tv_common_dialog_title);
		tv_message = (TextView) layout
				.findViewById(R.id.tv_common_dialog_message);
		button = layout.findViewById(R.id.common_dialog_button1);
		tv_title.setText(titleStr);
		tv_message.setText(message);

		// The only button just dismisses the dialog; setCancelable(true) above also lets the back
		// key dismiss it.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getWindow().setContentView(layout, params);
		return dialog;
	}

	/**
	 * 使用Builder创建利率对话框
	 *
	 * @param titleStr
	 * @param obj
	 * @return
	 */
	public static Dialog createRateDialog(String titleStr, JSONObject obj) {
		// Same build order as createMessageDialog: the dialog is shown first and its content
		// replaced last, with the rate layout filled from obj in between.
		MainActivity context = MainActivity.getInstance();
		AlertDialog.Builder customBuilder;
		Dialog dialog;
		View button;
		View layout;
		LinearLayout.LayoutParams params;
		TextView tv_title, text_dialog_hq_rate, text_dialog_zc01_rate, text_dialog_zc02_rate, text_dialog_zc03_rate, text_dialog_zc04_rate, text_dialog_zc05_rate, text_dialog_zc06_rate, text_dialog_lc08_rate, text_dialog_lc09_rate, text_dialog_lc10_rate, text_dialog_rate, text_dialog_xd_rate, text_dialog_tz11_rate, text_dialog_tz12_rate;

		customBuilder = new AlertDialog.Builder(context);
		dialog = customBuilder.create();
		dialog.show();
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		// get the layout inflater
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = inflater.inflate(
				R.layout.dialog_personal_acc_manager_summary_money_rate, null);
		tv_title = (TextView) layout.findViewById(R.id.tv_common_dialog_title);
		tv_title.setText(titleStr);
		// 利率
		text_dialog_hq_rate = (TextView) layout
				.findViewById(R.id.text_dialog_hq_rate);
		text_dialog_zc01_rate = (TextView) layout
				.findViewById(R.id.text_dialog_zc01_rate);
		text_dialog_zc02_rate = (TextView) layout
				.findViewById(R.id.text_dialog_zc02_rate);
		text_dialog_zc03_rate = (TextView) layout
				.findViewById(R.id.text_dialog_zc03_rate);
		text_dialog_zc04_rate = (TextView) layout
				.findViewById(R.id.text_dialog_zc04_rate);
		text_dialog_zc05_rate = (TextView) layout
				.findViewById(R.id.text_dialog_zc05_rate);
		text_dialog_zc06_rate = (TextView) layout
				.findViewById(R.id.text_dialog_zc06_rate);
		text_dialog_lc08_rate = (TextView) layout
				.findViewById(R.id.text_dialog_lc08_rate);
		text_dialog_lc09_rate = (TextView) layout
				.findViewById(R.id.text_dialog_lc09_rate);
		text_dialog_lc10_rate = (TextView) layout
				.findViewById(R.id.text_dialog_lc10_rate);
		text_dialog_xd_rate = (TextView) layout
				.findViewById(R.id.text_dialog_xd_rate);
		text_dialog_tz11_rate = (TextView) layout
				.findViewById(R.id.text_dialog_tz11_rate);
		text_dialog_tz12_rate = (TextView) layout
				.findViewById(R.id.text_dialog_tz12_rate);

		text_dialog_rate = (TextView) layout.findViewById(R.id.text_dialog_rate);

		// All lookups share one try block, so the first missing key stops the filling. Fields
		// already set keep their values, the rest keep their layout text, and the dialog is still
		// returned. Keys are read in this order: dhlbDesc, ratetHQ, rateXD, then the rateListZC,
		// rateListLC and rateListTZ arrays.
		try {
			// 表头
			text_dialog_rate.setText(obj.getString("dhlbDesc"));
			// 活期
			text_dialog_hq_rate.setText(obj.getString("ratetHQ"));
			// 协定存款
			text_dialog_xd_rate.setText(obj.getString("rateXD"));

			// 整存整取
			JSONArray zc = obj.getJSONArray("rateListZC");
			// An entry fills a view only when its rateCode and periodCode form one of the six
			// pairs below. For example, rateCode "03" with periodCode "10" goes to
			// text_dialog_zc03_rate. Other entries are skipped, and a later entry with the same
			// pair overwrites an earlier one.
			for (int i = 0; i < zc.length(); i++) {
				JSONObject mojo = (JSONObject) zc.get(i);
				String periodCode = mojo.getString("periodCode");
				String rate = mojo.getString("rate");
				String rateCode = mojo.getString("rateCode");

				// 三个月
				if (rateCode.equals("01") && periodCode.equals("03")) {
					text_dialog_zc01_rate.setText(rate);
				}
				// 半年
				if (rateCode.equals("02") && periodCode.equals("06")) {
					text_dialog_zc02_rate.setText(rate);
				}
				// 一年
				if (rateCode.equals("03") && periodCode.equals("10")) {
					text_dialog_zc03_rate.setText(rate);
				}
				// 二年
				if (rateCode.equals("04") && periodCode.equals("20")) {
					text_dialog_zc04_rate.setText(rate);
				}
				// 三年
				if (rateCode.equals("05") && periodCode.equals("30")) {
					text_dialog_zc05_rate.setText(rate);
				}
				// 五年
				if (rateCode.equals("06") && periodCode.equals("50")) {
					text_dialog_zc06_rate.setText(rate);
				}
			}

			// 零存整取 整存零取 存本取息
			JSONArray lc = obj.getJSONArray("rateListLC");
			// Same matching as the loop above, for three pairs: 08/10, 09/30 and 10/50.
			for (int i = 0; i < lc.length(); i++) {
				JSONObject mojo = (JSONObject) lc.get(i);
				String periodCode = mojo.getString("periodCode");
				String rate = mojo.getString("rate");
				String rateCode = mojo.getString("rateCode");
				// 一年
				if (rateCode.equals("08") && periodCode.equals("10")) {
					text_dialog_lc08_rate.setText(rate);
				}
				// 三年
				if (rateCode.equals("09") && periodCode.equals("30")) {
					text_dialog_lc09_rate.setText(rate);
				}
				// 五年
				if (rateCode.equals("10") && periodCode.equals("50")) {
					text_dialog_lc10_rate.setText(rate);
				}
			}

			// 通知存款
			JSONArray tz = obj.getJSONArray("rateListTZ");
			// Only two pairs match here, 11/91 and 12/97; anything else is ignored.
			for (int i = 0; i < tz.length(); i++) {
				JSONObject mojo = (JSONObject) tz.get(i);
				String periodCode = mojo.getString("periodCode");
				String rate = mojo.getString("rate");
				String rateCode = mojo.getString("rateCode");

				// 一天
				if (rateCode.equals("11") && periodCode.equals("91")) {
					text_dialog_tz11_rate.setText(rate);
				}
				// 七天
				if (rateCode.equals("12") && periodCode.equals("97")) {
					text_dialog_tz12_rate.setText(rate);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The button is found after the try block, so it is wired even when the rate data failed
		// to parse.
		button = layout.findViewById(R.id.common_dialog_button1);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getWindow().setContentView(layout, params);
		return dialog;
	}

	/**
	 * 控件可获取焦点
	 */
	public static void enableFocus(View v) {
		// Any exception from the focus calls is logged and swallowed, so callers never see a
		// failure.
		try {
			v.setFocusable(true);
			v.requestFocus();
			v.setFocusableInTouchMode(true);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method reports it is active; view only
		// supplies the window token to hide from.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 根据当前焦点隐藏软键盘
	 */
	public static void hideActivityKeyboard(Activity activity) {
		// Hides the system keyboard from whichever view holds focus, then dismisses SecureKeyboard
		// even when nothing has focus. Exceptions are only logged.
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (activity.getCurrentFocus()!=null) {
				IBinder imb = activity.getCurrentFocus().getWindowToken();
				if (imb!=null) {
					imm.hideSoftInputFromWindow(imb,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			SecureKeyboard.dismiss();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * 根据当前焦点隐藏软键盘
	 */
	public static void hideSoftKeyboardFromFocus(Activity activity) {
		// Same flow as hideActivityKeyboard, plus hiding the cursor of a focused MbsEditText
		// before the keyboard goes away.
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = activity.getCurrentFocus(); 			// 获取当前焦点控件
			if (v != null) {
				if (v instanceof MbsEditText) { 		// 判断v是否是MbsEditText
					((MbsEditText)v).hideCursor(); 	// 隐藏MbsEditText中的光标
				}
				IBinder imb = activity.getCurrentFocus()
						.getWindowToken();
				// A null token means the focused view is not attached to a window, so there is no
				// keyboard to hide.
				if (imb!=null) {
					imm.hideSoftInputFromWindow(imb,
							InputMethodManager.HIDE_NOT_ALWAYS); 	// 收起软键盘
				}
			}
			SecureKeyboard.dismiss();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * 金额字符串按照项目规则进行每3位加逗号，2小数位处理
	 *
	 * @param moneyString
	 *            需转换的金额字符串
	 * @return
	 */
	public static String formatMoney(String moneyString) {
		// Null or empty input returns "". Commas are stripped first, so already formatted strings
		// such as "1,234.5" parse again. Non-numeric text throws NumberFormatException. Example:
		// "1234567.891" gives "1,234,567.89".
		if (null != moneyString && moneyString.length() >= 1) {
			moneyString = moneyString.replaceAll(",", "");
			double moneyDouble = Double.parseDouble(moneyString);
			DecimalFormat myFormat = new DecimalFormat("#,###.00");
			// The # integer part prints nothing when the integer part is zero: 0.5 gives ".50" and
			// -0.5 gives "-.50". The branches below add the missing 0, giving "0.50" and "-0.50".
			String result = myFormat.format(moneyDouble);
			//主要应对简单数值的处理
			if (result.startsWith(".")) {
				//以.开头，加0
				result = "0" + result;
			}else if (result.startsWith("-.")) {
				//以-.开头,加0
				result = "-0" + result.substring(1, result.length());
			}else {
				result = myFormat.format(moneyDouble);
			}
			return result;
		}
		return "";
	}

	/**
	 * 金额字符串按照项目规则进行每3位加逗号，小数位不处理
	 *
	 * @param moneyString
	 *            需转换的金额字符串
	 * @return
	 */
	public static String formatMoneyInteger(String moneyString) {
		// Only the integer part goes through DecimalFormat. The digits after the '.' are appended
		// unchanged, so "1234.5" becomes "1,234.5" and "1234.567" keeps all three decimals.
		if (null != moneyString && moneyString.length() >= 1) {
			moneyString = moneyString.replaceAll(",", "");
			// split takes a regex, hence the escaped dot. Input with two or more dots splits into
			// more than two parts, and the else branch then keeps only the grouped integer part.
			String[] strMoneyArr = moneyString.split("\\.");
			double moneyDouble = Double.parseDouble(strMoneyArr[0]);
			DecimalFormat myFormat = new DecimalFormat("#,###");
			String result = myFormat.format(moneyDouble);
			//主要应对简单数值的处理
			if (result.startsWith(".")) {
				//以.开头，加0
				result = "0" + result;
			}else if (result.startsWith("-.")) {
				//以-.开头,加0
				result = "-0" + result.substring(1, result.length());
			}else {
				if (strMoneyArr.length == 2) {
					result = myFormat.format(moneyDouble)+"."+strMoneyArr[1];
				}else {
					result = myFormat.format(moneyDouble);
				}
			}
			return result;
		}
		return "";
	}

	/**
	 * 金额字符串保留1位小数
	 *
	 * @param moneyString
	 *            需转换的金额字符串
	 * @return
	 */
	public static String formatOneDecimal(String moneyString) {
		// Rounds to one decimal with DecimalFormat's default half-even rounding. For example,
		// "3.14" gives "3.1", and "0.5" gives ".5", which the branch below turns into "0.5".
		// Commas are stripped first, and null or empty input returns "".
		if (null != moneyString && moneyString.length() >= 1) {
			moneyString = moneyString.replaceAll(",", "");
			double moneyDouble = Double.valueOf(moneyString);
			String result = new DecimalFormat("#.0").format(moneyDouble);
			//主要应对简单数值的处理
			if (result.startsWith(".")) {
				//以.开头，加0
				result = "0" + result;
			}else if (result.startsWith("-.")) {
				//以-.开头,加0
				result = "-0" + result.substring(1, result.length());
			}else {
				result = new DecimalFormat("#.0").format(moneyDouble);
			}
			return result;
		}
		return "";
	}

	/**
	 * 金额字符串按照指定格式处理
	 *
	 * @param moneyString
	 *            需转换的金额字符串
	 * @param format
	 *            指定格式
	 * @return
	 */
	public static String formatMoneyWithPattern(String moneyString, String format) {
		// Like formatMoney, but with a DecimalFormat pattern chosen by the caller; an invalid
		// pattern throws IllegalArgumentException. The leading-zero repair below only matters for
		// patterns that can print an empty integer part, such as "#.00".
		if (null != moneyString && moneyString.length() >= 1) {
			moneyString = moneyString.replaceAll(",", "");
			double moneyDouble = Double.parseDouble(moneyString);
			DecimalFormat myFormat = new DecimalFormat(format);
			String result = myFormat.format(moneyDouble);
			//主要应对简单数值的处理
			if (result.startsWith(".")) {
				//以.开头，加0
				result = "0" + result;
			}else if (result.startsWith("-.")) {
				//以-.开头,加0
				result = "-0" + result.substring(1, result.length());
			}else{
				result = myFormat.format(moneyDouble);
			}
			return result;
		}
		return "";
	}

	/**
	 * 金额字符串保留2位小数
	 *
	 * @param moneyString
	 *            需转换的金额字符串
	 * @return
	 */
	public static String formatTwoDecimals(String moneyString) {
		// Two fixed decimals without grouping: "1,234.5" gives "1234.50", and "0.5" gives ".50",
		// which the branch below turns into "0.50".
		if (null != moneyString && moneyString.length() >= 1) {
			moneyString = moneyString.replaceAll(",", "");
			double moneyDouble = Double.valueOf(moneyString);
			String result = new DecimalFormat("#.00").format(moneyDouble);
			//主要应对简单数值的处理
			if (result.startsWith(".")) {
				//以.开头，加0
				result = "0" + result;
			}else if (result.startsWith("-.")) {
				//以-.开头,加0
				result = "-0" + result.substring(1, result.length());
			}else{
				result = new DecimalFormat("#.00").format(moneyDouble);
			}
			return result;
		}
		return "";
	}

	/**
	 * 是否是数字
	 *
	 * @param input
	 * @return 是否是数字
	 */
	public static boolean isDigitsOnly(String input) {
		// The * quantifier lets the empty string match, so "" returns true. Only ASCII 0-9 count,
		// and null throws NullPointerException from matcher.
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(input);
		return m.matches();
	}

	/**
	 * 把字符串中间加上星号
	 *
	 * @param target
	 * @return
	 */
	public static String maskMiddleDigits(String target) {
		// Keeps the first and last four characters around a fixed "***", so "1234567890123456"
		// becomes "1234***3456". Null and strings shorter than 8 are returned as given.
		if (null != target && target.length() >= 8) {
			StringBuilder cardDigitBuilder = new StringBuilder(target.substring(
					0, 4));
			cardDigitBuilder.append("***").append(
					target.substring(target.length() - 4, target.length()));
			return cardDigitBuilder.toString();
		}
		return target;
	}

	/**
	 * 插入特定分隔符
	 *
	 * @param srcStr
	 * @param character
	 * @param period
	 * @return
	 */
	public static String insertSeparator(String srcStr, char character,
			int period) {
		// Each insertion makes the builder one character longer, so the next position moves by
		// period + 1 to stay in step with the original text. For example, "123456789" with ' ' and
		// 4 becomes "1234 5678 9". No separator is added at the very end, and a period of 0 or
		// less returns the text unchanged.
		StringBuilder sb = new StringBuilder(srcStr);
		if (period > 0) {
			int index = period;
			while (index < sb.length()) {
				sb.insert(index, character);
				index += period + 1;
			}
		}
		return sb.toString();

	}

	/**
	 * 弹出警告对话框
	 *
	 * @param contx
	 * @param message
	 */
	public static void showWarningDialog(Context contx, String message) {
		// Shows the warning icon, the message and one "确定" button whose listener does nothing. Use
		// showWarningDialogWithCallback to react to the click.
		DialogUtil.showDialog(contx, false, null, contx.getResources().getDrawable(
				R.drawable.warning), message, null, null, "确定",
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
					}
				});
	}

	/**
	 * 弹出警告对话框
	 *
	 * @param contx
	 * @param message
	 */
	public static void showWarningDialogWithCallback(Context contx,
			String message, DialogUtil.DialogButtonListener listern) {
		// Same dialog as showWarningDialog, but the caller's listener receives the button click.
		DialogUtil.showDialog(contx, false, null, contx.getResources().getDrawable(
				R.drawable.warning), message, null, null, "确定", listern);
	}

	/**
	 * 应用小号字
	 *
	 * @param tv
	 */
	public static void applySmallTextStyle(TextView tv) {
		// getDimensionPixelOffset already returns pixels, so the size is set in COMPLEX_UNIT_PX;
		// the default sp unit would scale it a second time.
		Resources res = tv.getContext().getResources();
		tv.setTextColor(res.getColor(R.color.ccb_txt_gray_90));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, res
				.getDimensionPixelOffset(com.symetor.common.R.dimen.ccb_txt_size_small));
	}

	/**
	 * yyyy/MM/dd
	 *
	 * @param time
	 * @return
	 */
	public static String formatDateSlashes(String time) {
		// Strips existing slashes, then inserts one slash after the fourth and one after the sixth
		// original character. This turns yyyyMMdd into yyyy/MM/dd and leaves yyyy/MM/dd as it was.
		// After stripping, the text needs at least six characters, or insert throws
		// StringIndexOutOfBoundsException.
		if (null != time && time.length() >= 1) {
			time = time.replace("/", "");
			StringBuffer sb = null;
			sb = new StringBuffer(time);
			sb.insert(4, "/");
			sb.insert(7, "/");
			time = sb.toString();
			return time;
		}
		return "";
	}

	/**
	 * 把前两段两位字符倒序移到末尾，再格式化为 yyyy/MM/dd
	 *
	 * @param time
	 * @return
	 */
	public static String formatDateFromCompact(String time) {
		// Reorders an eight-character ddMMyyyy string into yyyyMMdd (the last four characters,
		// then characters 2-3, then 0-1) and adds slashes as formatDateSlashes does. Input shorter
		// than four characters throws from substring.
		if (null != time && time.length() >= 1) {
			String frontTwo = time.substring(0, 2);
			String middleTwo = time.substring(2, 4);
			String backFour = time.substring(4);
			time = backFour + middleTwo + frontTwo;
			time = time.replace("/", "");
			StringBuffer sb = null;
			sb = new StringBuffer(time);
			sb.insert(4, "/");
			sb.insert(7, "/");
			time = sb.toString();
			return time;
		}
		return "";
	}

	/**
	 * 说明 检查应用是否已经安装 <br>
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean isInstalled = false;
		// Null or empty names return false without asking the PackageManager.
		if (packageName != null && !"".equals(packageName)) {
			try {
				// Packages removed with their data kept are not found.
				// NameNotFoundException means the package is not found; it is logged and false is
				// returned.
				context.getPackageManager().getApplicationInfo(packageName, 0);
				isInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error(e.toString());
			}
		}
		return isInstalled;
	}

	/**
	 * 给定待换行文本和每行字数,返回换行后文本
	 *
	 * @param text
	 * @param length
	 * @return
	 */
	public static String wrapTextByLength(String text, int length) {
		// Text no longer than length comes back unchanged. length must be positive, because 0
		// reaches a division by zero below.
		if (text != null && text.length() > length) {
			final String CR = "\n";
			int mod = length; // 除数
			// The chunk count is the ceiling of text.length() / length. For example, 10 characters
			// with length 4 give (10 + 3) / 4 = 3 chunks: 0-4, 4-8 and 8-10, joined by newlines
			// with none after the last.
			int inexactQuot = (text.length() + mod - 1) / mod; // 非精确商
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < inexactQuot; i++) {
				int beginIndex = i * mod;
				int endIndex = beginIndex + mod;
				if (endIndex > text.length()) {
					endIndex = text.length();
				}
				String subStr = text.substring(beginIndex, endIndex);
				sb.append(subStr);
				if (endIndex != text.length()) {
					sb.append(CR);
				}
			}
			text = sb.toString();
		}
		return text;
	}

	public static String wrapTextIntoLines(String text, int lines) {
		if (text != null && text.length() > lines) {
			final String CR = "\n";

			int inexactQuot = (text.length() + lines - 1) / lines;
			int mod = text.length() / inexactQuot + text.length() % inexactQuot;

			StringBuilder sb = new StringBuilder();
			// The second bound ends the loop once a row would start at or past the end of the
			// text, so no empty row is appended.
			for (int i = 0; i < inexactQuot && i * mod < text.length(); i++) {
				int beginIndex = i * mod;
				int endIndex = beginIndex + mod;
				if (endIndex > text.length()) {
					endIndex = text.length();
				}
				String subStr = text.substring(beginIndex, endIndex);
				sb.append(subStr);
				if (endIndex != text.length()) {
					sb.append(CR);
				}
			}
			text = sb.toString();
		}
		return text;
	}

	/**
	 * 说明: 查看用户有没有输入url后的参数 <br>
	 *
	 * @param url
	 * @return
	 */
	public static boolean hasQueryString(String url) {
		boolean isHas = false;
		// Returns true whenever the URL contains a '?', even with nothing after it; null or empty
		// input gives false.
		if (isNullOrEmpty(url)) {
			isHas = false;
		} else {
			int index = url.indexOf("?");
			if (index == -1) {
				isHas = false;
			} else {
				isHas = true;
			}
		}
		return isHas;
	}

	/**
	 * 说明: 获取url后带参数时，去掉参数 <br>
	 *
	 * @param url
	 * @return
	 */
	public static String getUrlWithoutQuery(String url) {
		// Cuts at the first '?', so "a/b?x=1" gives "a/b". Without a '?' the URL is returned
		// whole, and null or empty input gives "".
		if (isNullOrEmpty(url)) {
			return "";
		} else {
			int index = url.indexOf("?");
			if (index == -1) {
				return url;
			} else {
				return url.substring(0, index);
			}
		}

	}

	/**
	 * 说明: 获取url中的参数<param1=value1&param2=value2> <br>
	 *
	 * @param url
	 * @return
	 */
	public static String getQueryString(String url) {
		// Returns everything after the first '?', so "a?x=1&y=2" gives "x=1&y=2". A trailing '?'
		// or a missing '?' gives "".
		if (isNullOrEmpty(url)) {
			return "";
		}
		int index = url.indexOf("?");
		if (index == -1) {
			return "";
		} else {
			return url.substring(index + 1, url.length());
		}
	}

	/**
	 * 是否为空或空串
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || "".equals(str);
	}


	//隐藏输入框对应的输入键盘
	public static void hideKeyboardForView(View view){
		// A null view is ignored.
		if(view != null){
			Context context = view.getContext();

			// On SDK 10 and below only the keyboard is hidden. Newer versions also stop the view
			// from raising the keyboard when it gets focus later.
			if(Build.VERSION.SDK_INT <= 10){
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}else{
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				try{
					// Both method spellings are looked up by name through reflection. Each call
					// takes effect only if EditText exposes that method and view is an EditText.
					// Any failure is dropped silently, so the second attempt still runs.
					Method method = EditText.class.getMethod("setSoftInputShownOnFocus", Boolean.TYPE);
					method.setAccessible(true);
					method.invoke(view, false);
				}catch(Exception e){

				}
				try{
					Method method = EditText.class.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
					method.setAccessible(true);
					method.invoke(view, false);
				}catch(Exception e){

				}

			}
		}
	}

	/*
	 * 保存用户修改过的头像
	 */
	public static void saveUserPhoto(Bitmap bitmap) {
		// Writes a PNG named by the login user id plus "_userphoto.png" into app-private storage,
		// replacing any earlier file. PNG is lossless, so the quality value 100 has no effect. A
		// success dialog on the current activity follows.
		FileOutputStream fos = null;
		try {
			fos = appContext.openFileOutput(CcbApplication.jsonResults()
					.getLoginUserId() + "_userphoto.png",
					Context.MODE_PRIVATE);

		} catch (FileNotFoundException e) {
			Logger.debug(e.toString());
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		try {
			fos.close();
		} catch (IOException e1) {
			Logger.debug(e1.toString());
		}
		DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,false,
				null, appContext.getResources().getDrawable(
						com.brinolin.main.R.drawable.icon_sucess),
				"头像设置成功！", null, null, "确定",
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
					}
				});
	}

	/*
	 * 保存用户修改过的头像
	 */
	public static void saveUserPhotoSilently(Bitmap bitmap) {
		// Same file and write as saveUserPhoto, without the success dialog.
		FileOutputStream fos = null;
		try {
			fos = appContext.openFileOutput(CcbApplication.jsonResults()
					.getLoginUserId() + "_userphoto.png",
					Context.MODE_PRIVATE);

		} catch (FileNotFoundException e) {
			Logger.debug(e.toString());
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		try {
			fos.close();
		} catch (IOException e1) {
			Logger.debug(e1.toString());
		}

	}

	/*
	 * 保存修改过的背景主题
	 */
	public static void saveThemeBackground(Bitmap bitmap) {
		// One file shared by all users, read back by loadThemeBackground.
		FileOutputStream fos = null;
		try {
			fos = appContext.openFileOutput("theme_background_save.png",
					Context.MODE_PRIVATE);

		} catch (FileNotFoundException e) {
			Logger.debug(e.toString());
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		try {
			fos.close();
		} catch (IOException e1) {
			Logger.debug(e1.toString());
		}
		DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,
				null, appContext.getResources().getDrawable(
						com.brinolin.main.R.drawable.icon_sucess),
				"背景设置成功！", null, null, "确定",
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
					}
				});
	}

	/*
	 * 恢复默认头像
	 */
	public static void restoreDefaultAvatar() {
		// Removes both the edited avatar and the original kept by saveOriginUserHead for the
		// logged-in user; deleteFile on a missing file just returns false.
		CcbApplication.jsonResults().deleteFile(
				CcbApplication.jsonResults().getLoginUserId() + "_userphoto.png");
		CcbApplication.jsonResults().deleteFile(
				CcbApplication.jsonResults().getLoginUserId()
						+ "_originUserhead.png");

		DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,false,
				null, appContext.getResources().getDrawable(
						com.brinolin.main.R.drawable.icon_sucess),
				"恢复默认头像成功！", null, null, "确定",
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
					}
				});
	}

	/*
	 * 把背景图片的Bitmap对象加载到界面上
	 */
	public static Bitmap loadThemeBackground() {
		// openFileOutput writes into getFilesDir(), so this path points at the file
		// saveThemeBackground writes. Returns null when the file is missing, unreadable or not
		// decodable.
		File file = new File(appContext.getFilesDir()
				+ "/theme_background_save.png");

		Bitmap bitmap = null;
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {

				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				Logger.error(e.toString());
			}
		}
		return bitmap;
	}

	/*
	 * 保存原有的图片，供参考使用
	 */
	public static void saveOriginUserHead(Bitmap bitmap) {
		// Keeps the unedited image under a separate "_originUserhead.png" name, so later
		// saveUserPhoto calls do not overwrite it; loadOriginUserHead reads it back.
		FileOutputStream fos = null;
		try {
			fos = appContext.openFileOutput(CcbApplication.jsonResults()
					.getLoginUserId() + "_originUserhead.png",
					Context.MODE_PRIVATE);

		} catch (FileNotFoundException e) {
			Logger.debug(e.toString());
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		try {
			fos.close();
		} catch (IOException e) {
			Logger.debug(e.toString());
		}

	}

	/*
	 * 加载系统原有的图片
	 */
	public static Bitmap loadOriginUserHead() {
		// Same lookup as loadThemeBackground, for the login user's original head image; returns
		// null if the file is absent.
		File file = new File(appContext.getFilesDir() + "/"
				+ (CcbApplication.jsonResults().getLoginUserId())
				+ "_originUserhead.png");

		Bitmap bitmap = null;
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {

				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				Logger.error(e.toString());
			}
		}
		return bitmap;
	}

	/**
	 * 异常处理：获取json字符串里面的值
	 *
	 * @param obj
	 * @param key
	 * @return obj为null时，返回""；key不存在时返回""
	 */
	public static String getJsonString(JSONObject obj, String key) {
		// JSONObject.getString throws when the key is absent. That case is logged and "" is
		// returned, the same as for a null obj.
		String value = "";
		try {
			if (obj != null) {
				value = obj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return value;
	}

	/**
	 * 计算字符串的真实长度，非ASCII字符算两个字符
	 *
	 * @param str
	 * @return Int
	 */
	public static int getDoubleByteLength(String str) {
		// Counts one per char, plus one more for each char at 128 or above, so "ab中" gives 1 + 1 +
		// 2 = 4 and null gives 0. A character outside the BMP is two chars and counts 4.
		int length = 0;
		if (str != null) {
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				length++;
				if (!isSingleByteChar(chars[i])) {
					length++;
				}
			}
		}
		return length;
	}

	/**
	 * 判断该字符是否单字节，true:单字节字符(ASCII范围内字符),false:双字节字符
	 *
	 * @param c
	 * @return boolean
	 */
	public static boolean isSingleByteChar(char c) {
		// Integer division by 128 is zero only for values 0-127, the ASCII range.
		return c / 128 == 0;
	}

	/**
	 * 时间字符转换 HHmmss -- HH:mm:ss
	 *
	 * @param time
	 * @return
	 */
	public static String formatTimeString(String time) {
		if (null != time && time.length() >= 1) {
			// Strips colons, then inserts one after the second and one after the fourth original
			// character, so HHmmss becomes HH:mm:ss and HH:mm:ss stays as it is. After stripping,
			// fewer than four characters make insert throw StringIndexOutOfBoundsException.
			time = time.replace(":", "");
			StringBuffer sb = null;
			sb = new StringBuffer(time);
			sb.insert(2, ":");
			sb.insert(5, ":");
			time = sb.toString();
			return time;
		}
		return "";
	}

	public static boolean isSecurityKeyboardEnabled() {
		// True unless the securityKeyboard_android parameter is reported present and its value is
		// exactly "0"; an absent parameter counts as enabled.
		return (!CommonParam.hasParam2("securityKeyboard_android") || !"0"
				.equals(CommonParam.getParamValue("securityKeyboard_android")));
	}


	// 以下为调用方使用的其他名称

	public static void activateInput(View v) {
		enableFocus(v);
	}

	public static String formatDate(String time) {
		return formatDateSlashes(time);
	}

	public static String formatAccountNo(String accountNo) {
		// Same result as maskMiddleDigits: the first and last four characters around "***".
		return maskMiddleDigits(accountNo);
	}

	public static String formatNumber(String moneyString) {
		// formatNumber(String) and formatPrice both give formatMoney's grouped, two-decimal
		// output.
		return formatMoney(moneyString);
	}

	public static String formatNumber(String moneyString, String format) {
		return formatMoneyWithPattern(moneyString, format);
	}

	public static String formatPrice(String moneyString) {
		return formatMoney(moneyString);
	}

	public static String formatAmount(String moneyString, String format) {
		return formatMoneyWithPattern(moneyString, format);
	}

	public static String formatWithSeparator(String srcStr, char character, int period) {
		return insertSeparator(srcStr, character, period);
	}

	/** 页面嵌在页面组中 */
	public static boolean isChildActivity(Activity activity) {
		// True for an activity embedded in a parent, the same test that getRootActivity uses as it
		// climbs.
		return activity.getParent() != null;
	}

	public static boolean isTransitionPage(Activity activity) {
		// Gives the same answer as isInMainActivity.
		return isInMainActivity(activity);
	}

	public static String getBaseUrl(String url) {
		return getUrlWithoutQuery(url);
	}

	public static boolean hasQuery(String url) {
		return hasQueryString(url);
	}

	public static void showTipDialog(String titleStr, String message) {
		// createMessageDialog has already shown the dialog, so this show() keeps it on screen.
		createMessageDialog(titleStr, message).show();
	}

	public static boolean isEmpty(String str) {
		return isNullOrEmpty(str);
	}

	public static void hideSoftInput(Activity activity) {
		hideSoftKeyboardFromFocus(activity);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return isPackageInstalled(context, packageName);
	}
}
