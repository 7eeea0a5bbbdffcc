package com.symetor.login.setquestion;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.brinolin.main.R;
import com.symetor.comm.ui.CommToast;

import java.util.regex.Pattern;

public class CharsetInputFilter implements InputFilter {
	
	private Context context = null;
	
	public CharsetInputFilter(Context context) {
		this.context = context;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			
		// Text longer than one character is trimmed first, so a pasted " ab " is inserted as "ab".
		// A single space is not trimmed and is rejected. Mixed input such as "a1" fails all three
		// checks.
		if (source != null && source.length() > 0) {
			
			if(source.length() > 1) {
				source = source.toString().trim();
			}
			
			if(isDigits(source) || isLetters(source) || isChinese(source)) {
				return source;
				
			} else {
				
				CommToast.show(context, context.getResources().getString(R.string.questionAnswerDesp1));
				// The empty string replaces the new input, so it is dropped.
				return "";
				
			}
			
		}
		
		return source;
	}
	
	/**
	 * The * lets an empty string match, so input that trims to nothing is accepted as empty.
	 */
	public static boolean isDigits(CharSequence str) {      
		   Pattern pattern = Pattern.compile("[0-9]*");     
		   return pattern.matcher(str).matches();    
	}
	
	public static boolean isLetters(CharSequence str) {      
		   Pattern pattern = Pattern.compile("[a-zA-Z]");
		   boolean result = true;

		   for (int i = 0; i < str.length(); i++) {
			   if(!pattern.matcher(str.subSequence(i, i == str.length()? str.length():i + 1)).matches()) {
				   result = false;
			   }
		   }
	
		   return result;    
	}
	
	public static boolean isChinese(CharSequence str) 
	{
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		boolean result = true;

		for (int i = 0; i < str.length(); i++) {
			if(!pattern.matcher(str.subSequence(i, i == str.length()? str.length():i + 1)).matches()) {
				result = false;
			}
		}

		return result;
	}
}
