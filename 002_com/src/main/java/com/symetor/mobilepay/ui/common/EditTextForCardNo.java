package com.symetor.mobilepay.ui.common;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 卡号输入框，只接受数字
 */
public class EditTextForCardNo extends EditText {

	public EditTextForCardNo(Context context) {
		super(context);
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public EditTextForCardNo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}
}
