/*
 * Rejects typed or pasted text when any character breaks a one-letter format code. It shows a
 * message dialog through a FormDataResolver and returns an empty string, so the whole insertion is
 * dropped; accepted text is returned unchanged.
 */
package com.symetor.btwapview.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.brinolin.main.R;

public class InputFormatFilter implements InputFilter {
	private String format;
	private Context context;
	private FormDataResolver messageHelper;
	public InputFormatFilter(String format, Context context) {
		this.format = format;
		this.context = context;
		// The resolver gets a null second argument; this class calls only its showMessageDialog.
		this.messageHelper = new FormDataResolver(this.context, null);
		
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// A null or empty format, an empty source, or a code not matched below returns source as
		// is, which accepts the input.
		if(format != null && !"".equals(format) 
				&& source != null && source.length() > 0) {
			// Setting source to "" on the first bad character makes its length zero and ends the
			// loop, so at most one dialog appears per insertion; e.g. format "N" with "12a4" stops
			// at 'a' and drops all four characters.
			for (int i = start; i < end && source.length() > 0; i++) {
			char input = source.charAt(i);
			// "A" blocks only lowercase letters and digits, so symbols and spaces pass, while "X"
			// accepts nothing but uppercase letters.
			if("A".equals(format)) {//大写
				if (Character.isLowerCase(input) || Character.isDigit(input)) {
					messageHelper.showMessageDialog(context.getResources().getString(
							R.string.message_input_filter_A));
					source = "";
				}
			} else if("a".equals(format)) {//小写
				if (Character.isUpperCase(input) || Character.isDigit(input)) {
					messageHelper.showMessageDialog(context.getResources().getString(
							R.string.message_input_filter_a));
					source = "";
				}
			} else if("N".equals(format)) {//数字
				if(!Character.isDigit(input)) {
					messageHelper.showMessageDialog(context.getResources().getString(
							R.string.message_input_filter_N));
					source = "";
				}
			} else if("n".equals(format)) {//数字小数点
				if(!Character.isDigit(input) && input != '.' ) {
					messageHelper.showMessageDialog(context.getResources().getString(
							R.string.message_input_filter_n));
					source = "";
				}
			} else if("X".equals(format)) {//英文大写
				if (!Character.isUpperCase(input)) {
					messageHelper.showMessageDialog(context.getResources().getString(
							R.string.message_input_filter_X));
					source = "";
				} 
			} else if("x".equals(format)) {//英文小写
				if (!Character.isLowerCase(input)) {
					messageHelper.showMessageDialog(context.getResources().getString(
							R.string.message_input_filter_x));
					source = "";
				} 
			} 
			}
		}
		return source;
	}

}
