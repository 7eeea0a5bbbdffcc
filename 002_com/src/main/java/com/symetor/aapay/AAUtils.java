package com.symetor.aapay;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;

import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.base.CcbApplication;
import com.symetor.utils.AppHelper;

import java.math.BigDecimal;

/**
 * 
 *	AA 相关工具类
 */
public class AAUtils {

	/**
	 * Returns null when the string is not valid Base64 or the bytes are not a decodable image;
	 * every exception is swallowed, so callers must check for null.
	 */
	public static Bitmap decodeBase64Bitmap(String base64) {
		Bitmap bitmap = null;
		try {
			byte[] encodeByte;
			encodeByte = Base64.decode(base64, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 金额输入限制过滤器
	 * @param decimalNumber 保留小数位数
	 * @return a InputFilter object
	 */
	public static InputFilter amountInputFilter(final int decimalNumber) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence output = null;
				// Empty source means a deletion, so deletions always pass through unchanged.
				if (!"".equals(source.toString())) {
					String str = dest.toString();
					String numArray[] = str.split("\\.");
					if (numArray.length > 1) {
						// Counts the digits already after the dot plus one, e.g. dest "12.3" with
						// decimalNumber 2 gives dotLength 2 and dotDiff 0, so input is accepted;
						// dest "12.34" gives dotDiff 1 and trims one char.
						int dotLength = numArray[1].length() + 1;
						int dotDiff = dotLength - decimalNumber;
						if (dotDiff > 0) {
							// Null output keeps the input as typed; the trimmed subsequence drops
							// dotDiff chars from the end of the inserted text.
							output = source.subSequence(start, end - dotDiff);
						}
					}
				}
				return output;
			}
		};
		return filter;
	}

	/**
	 * 格式化金额
	 * @param amount 数目
	 * @return 格式化后的金额字符串
	 */
	public static String formatAmount(BigDecimal amount) {
		// String.valueOf on a null amount yields "null", which is what formatMoney then receives.
		return AppHelper.formatMoney(String.valueOf(amount));
	}
	

	
	public static ConfirmDialog2 showConfirmDialog(String msg){
		// The dialog is built from the aaId held by the application's jsonResults, so that must be
		// set before this is called.
		final ConfirmDialog2 cd = new ConfirmDialog2(CcbApplication.jsonResults().aaId);
		cd.setMessage(msg);
		cd.setConfirmListener(new ConfirmDialog2.ConfirmListener() {
			@Override
			public void doConfirm(Dialog dialog) {
				// Confirm only closes the dialog; no other action follows.
				dialog.dismiss();
			}
		});
		cd.showDialog();
		return cd;
	}
}
