/*
 * Gives a RelativeLayout the same tap-to-focus behaviour as the linear variant. Each constructor
 * attaches the click listener, which finds and caches the first EditText in the tree, and onLayout
 * drops the cache when this layout's bounds change. showSoftInput3 has only two branches. A
 * CcbEditText that uses the custom keyboard is focused and has its cursor moved to the start.
 * Every other EditText, MbsEditText included, gets a system keyboard request.
 */
package com.symetor.comm.ui.linear;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.common.log.Logger;

public class CcbRelativeLayout extends RelativeLayout{

	public CcbRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		setOnClickListener(clickListener);
	}
	
	public CcbRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOnClickListener(clickListener);
	}
	
	public CcbRelativeLayout(Context context) {
		super(context);
		
		setOnClickListener(clickListener);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if (changed) {
			focusEditText = null;
		}
	}
	
	private EditText focusEditText;
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The search runs on the first tap and again only after a changed layout has cleared
			// focusEditText. If the tree holds no EditText, the search repeats on every tap.
			if (focusEditText == null)
				focusEditText = findEditText(CcbRelativeLayout.this);
			
			if (focusEditText != null)
				showSoftInput3(focusEditText);
		}
	};
	
	private static EditText findEditText(View view) {
		
		EditText result = null;
		
		if (view instanceof EditText) {
			
			Logger.verbose("find EditText " + view.getId());
			
			result = (EditText) view;
		}
		
		else if (view instanceof ViewGroup) {
			
			Logger.verbose("find ViewGroup " + view.getId());

			for (int i = 0, l = ((ViewGroup) view).getChildCount(); i < l; i++) {
				result = findEditText(((ViewGroup) view).getChildAt(i));
				if (result != null) {
					return result;
				}
			}
		}
		
		return null == result ? null : result;
	}
	
	
	/**
	 * The parameter is typed as View, but the only caller passes focusEditText, so the EditText
	 * cast in the custom-keyboard branch holds. Any exception is caught and logged, so it never
	 * leaves the click handler.
	 */
	private static void showSoftInput3(View editText) {
		try {
			editText.setFocusable(true);
			editText.requestFocus();
			// 使用自定义键盘的输入框不弹出系统键盘
			if (editText instanceof CcbEditText && ((CcbEditText) editText).isUseMbsKeyboard())
			{
				Logger.debug("CcbLinearLayout::alertSoftInput,使用自定义键盘");
				// 将光标设置到首位
				Selection.setSelection(((EditText)editText).getText(), 0);
			}
			else
			{
				editText.setFocusableInTouchMode(true);
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
		                Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
}
