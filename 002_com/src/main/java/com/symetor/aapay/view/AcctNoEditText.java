/*
 * Groups typed account numbers into blocks of four characters separated by single spaces, such as
 * "1234 5678 9". The watcher checks each change for misplaced spaces, then rebuilds the text and
 * puts the cursor back after the same count of characters.
 */
package com.symetor.aapay.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class AcctNoEditText extends EditText{
	
	public AcctNoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindWatcher(); // 绑定监听器
	}
	
	public AcctNoEditText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		bindWatcher();
	}
	
	/**
	 * 绑定输入过程监听器
	 */
	private void bindWatcher(){
		addTextChangedListener(watcher);
	}
	
	/**
	 * beforeTextChanged clears change and sb, onTextChanged fills them, and afterTextChanged acts
	 * on them, so the three callbacks must run in that order.
	 */
	TextWatcher watcher = new TextWatcher() {
		
		boolean change = false;
		StringBuffer sb = new StringBuffer();
		String input_complete = "";
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			sb.append(s.toString());
			input_complete = s.toString().replace(" ", "");
			
			// Positions 4, 9, 14 and so on must hold a space and all other positions must not; the
			// first mismatch marks the text for regrouping.
			for (int index = 0; index < sb.length(); index++) {
				if (isGroupEnd(index)) {
					if (sb.charAt(index) != ' ') {
						change = true;
						break;
					}
				}
				else {
					if (sb.charAt(index) == ' ') {
						change = true;
						break;
					}
				}
				
			}
			
			// A trailing space also forces regrouping, so deleting the character after "1234 "
			// leaves "1234".
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
				change = true;
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			change = false;
			if (sb.length() > 0) {
				sb.delete(0, sb.length());
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (change) {
				int cursor = Math.max(0, AcctNoEditText.this.getSelectionEnd());
				// Counts only non-space characters before the cursor, because the spaces move when
				// the text is regrouped.
				int digits = s.subSequence(0, Math.min(cursor, s.length())).toString().replace(" ", "").length();
				StringBuffer fBuffer = new StringBuffer();
				fBuffer.append(input_complete);

				// Each insert lengthens the buffer and the loop keeps scanning it, so "123456789"
				// becomes "1234 5678 9".
				for (int index = 0; index < fBuffer.length(); index++) {
					if (isGroupEnd(index)) {
						fBuffer.insert(index, ' ');
					}
				}
				
				// setText runs this watcher again, but the rebuilt text passes every check, so
				// change stays false and the recursion stops.
				AcctNoEditText.this.setText(fBuffer.toString());
				// Adds one space for every four counted characters: after typing the fifth
				// character of "12345", digits is 5 and the cursor goes to 5 + 1 = 6, the end of
				// "1234 5".
				AcctNoEditText.this.setSelection(Math.min(digits + digits / 4, fBuffer.length()));
			}
		}
		
		/**
		 * 5位一组，是否到达4的位数
		 */
		private boolean isGroupEnd(int index){
			return index % 5 == 4;
		}
	};
}
