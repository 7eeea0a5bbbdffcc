/*
 * LinearLayout that, when tapped, moves focus to an EditText inside it and brings up a keyboard
 * for that field. The first click searches the layout depth-first for an EditText and caches the
 * result. Later clicks reuse the cache until a layout pass reports changed bounds, which clears
 * it. A MbsListeneredEditText that uses its own keyboard is clicked instead of having the system
 * input method shown.
 */
package com.symetor.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetor.common.log.Logger;
import com.symetor.common.ui.edittext.MbsListeneredEditText;
import com.edog.ELibrary;

public class MbsImLinearLayut extends LinearLayout {
    private static String TAG = MbsImLinearLayut.class.getSimpleName();
	/**
	 * Cached click target. Null means the next click searches again.
	 */
	private EditText focusedEditText;
	
	public MbsImLinearLayut(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// clickListener is already assigned here because field initializers run before the
		// constructor body.
		setOnClickListener(clickListener);
	}

	public MbsImLinearLayut(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() {
		static {
			ELibrary.getLibrary().i1("MjY4NDM2Nzg3");
		}

		@Override
		public void onClick(View view) {
			if (null == focusedEditText) {
				// The listener is set on this layout, so view is the layout itself and the search
				// covers its whole subtree.
				focusedEditText = findEditText(view);
			}
			if (null != focusedEditText) {
				focusEditText(focusedEditText);
			}
		}
	};
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Clearing the cache after a layout with changed bounds makes the next click search the
		// children again.
		if (changed)
			focusedEditText = null;
	}
	
	/**
	 * Depth-first, children in index order. Returns the first EditText reached, or null when the
	 * subtree has none or the view is neither an EditText nor a ViewGroup.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			Logger.verbose(TAG + "find EditText " + view.getId());
			return (EditText)view;
		} else if (view instanceof ViewGroup) {
			Logger.verbose(TAG + "find ViewGroup " + view.getId());
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				EditText editText = findEditText(((ViewGroup)view).getChildAt(i));
				if (null != editText)
					return editText;
			}
		}
		
		return null;
	}
	
	private static void focusEditText(View editText) {
		// Any exception from focusing or from the input method lookup is caught and printed, so a
		// click cannot propagate it.
		try {
			editText.setFocusable(true);
			editText.requestFocus();
			
			if(editText instanceof MbsListeneredEditText && ((MbsListeneredEditText)editText).isUseMbsKeyboard()){
				Logger.debug(TAG + "使用自定义键盘");
				editText.performClick();
			}
			else{
				// The field is made focusable in touch mode before showSoftInput is called with no
				// flags.
				editText.setFocusableInTouchMode(true);
				((InputMethodManager)editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
			}
		}
		catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	
}
