/*
 * Focuses the first EditText under this linear layout when the layout is tapped, and opens the
 * system soft keyboard for ordinary fields. Each constructor installs the same click listener. The
 * listener finds its target by a depth-first search of the child views and caches it in
 * focusEditText. A layout pass that reports changed bounds clears the cache, so the next tap
 * searches the tree again. showSoftInput2 then picks between three cases: the custom keyboard,
 * MbsEditText, and the system keyboard.
 */
package com.symetor.comm.ui.linear;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edit2.MbsEditText;

public class CcbLinearLayout extends LinearLayout{

	public CcbLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// Java runs field initializers after super() returns and before this line, so
		// clickListener is already set here. setOnClickListener also makes the layout clickable.
		setOnClickListener(clickListener);
	}
	
	public CcbLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOnClickListener(clickListener);
	}
	
	public CcbLinearLayout(Context context) {
		super(context);
		
		setOnClickListener(clickListener);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// changed is true only when this layout's own size or position moved, so only such a pass
		// forces a new search on the next tap.
		if (changed) {
			focusEditText = null;
		}
	}
	
	private EditText focusEditText;
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (focusEditText == null) {
				focusEditText = findEditText(CcbLinearLayout.this);
			}
			
			if (focusEditText != null) {
				
				showSoftInput2(focusEditText);
			}
		}
	};
	
	/**
	 * The search is pre-order and depth-first. It returns the view itself if it is an EditText,
	 * otherwise the first EditText among the children in index order. It returns null for an empty
	 * group or a tree without one.
	 */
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
	
	
	private static void showSoftInput2(View editText) {
		try {
			// Focusable is set first because requestFocus has no effect on a view that cannot take
			// focus.
			editText.setFocusable(true);
			editText.requestFocus();
			// 使用自定义键盘的输入框不弹出系统键盘
			if (editText instanceof CcbEditText && ((CcbEditText) editText).isUseMbsKeyboard())
			{
				Logger.debug("CcbLinearLayout::alertSoftInput,使用自定义键盘");
			}
			else
			{
			    // An MbsEditText gets focus here but no request for the system keyboard.
			    if (editText instanceof MbsEditText )
			        return ;
			    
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
