/*
 * A LinearLayout that, when clicked, moves focus to the first EditText it contains and opens a
 * keyboard for it. The click listener finds that field by a depth-first search and caches it in
 * editText. onLayout drops the cache whenever this layout's bounds change, so the next click
 * searches again. focusView asks MbsListeneredEditTextV3 whether it uses its own keyboard: if so
 * it clicks the field to bring that keyboard up, and otherwise it shows the system soft input.
 */
package com.symetor.common.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetor.common.log.Logger;
import com.edog.ELibrary;

/**
 * Usage: 根据焦点进行处理
 */
public class MbsImLinearLayutV3 extends LinearLayout {

	private static String tag = MbsImLinearLayutV3.class.getSimpleName();
	
	private EditText editText;

	/**
	 * 焦点处理
	 */
	private OnClickListener clickListener = new OnClickListener() {

		static {
			ELibrary.getLibrary().i1("MjY4NDM2Nzg0");
		}
		
		@Override
		public void onClick(View v) {
			//MbsImLinearLayutV3该ViewGroup包含的第一个EditText首先获取焦点
			if(editText == null ){
				// The search runs only when no field is cached; if the layout holds no EditText,
				// editText stays null and the click does nothing.
				editText = findEditText(MbsImLinearLayutV3.this);
			}
			if(editText != null ){
				focusView(editText);
			}
		}
	};

	/**
	 *父类构造方法 3，包含系统风格参数以指定处理方式
	 */
	public MbsImLinearLayutV3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Both constructors register the listener, and neither takes a Context alone, so
		// attributes are always supplied.
		setOnClickListener(clickListener);
	}

	/**
	 * 父类构造方法 2, 添加焦点监听
	 */
	public MbsImLinearLayutV3(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(clickListener);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			this.editText = null;
		}
	}

	private static void focusView(View v) {
		try {
			v.setFocusable(true);
			v.requestFocus();
			if(v instanceof MbsListeneredEditTextV3){
				MbsListeneredEditTextV3 ed = (MbsListeneredEditTextV3) v;
				if(ed.isUseMbsKeyboard()){
					Logger.debug(tag+"使用自定义键盘");
					// Returning here skips showSoftInput, so the system keyboard does not open
					// alongside the custom one.
					v.performClick();//弹出键盘
					return;
				}
			}
			v.setFocusableInTouchMode(true);
			InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(v, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找第一个编辑框
	 * @param v
	 * 视图
	 * @return
	 * 找到的编辑框，没有时为null
	 */
	private static EditText findEditText(View v) {
		EditText mbsEditText = null;
		if (v instanceof EditText) {
			Logger.verbose(tag+" find EditText "+v.getId());
			mbsEditText = (EditText) v;
		} else if (v instanceof ViewGroup) {
			Logger.verbose(tag+" find ViewGroup " + v.getId());
			int count = ((ViewGroup) v).getChildCount();
			// Children are tried in order and the first match returns at once, so for children
			// [TextView, a group holding EditText A, EditText B] the result is A, found before B.
			for (int i = 0; i < count; i++) {
				mbsEditText = findEditText(((ViewGroup) v).getChildAt(i));
				if (mbsEditText != null) {
					return mbsEditText;
				}
			}
		}
		return mbsEditText;
	}
}
