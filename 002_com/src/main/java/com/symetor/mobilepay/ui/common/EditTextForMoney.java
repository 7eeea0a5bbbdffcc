package com.symetor.mobilepay.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框：只接受数字和小数点，小数最多两位
 */
public class EditTextForMoney extends EditText {

	public EditTextForMoney(Context context) {
		super(context);
		init();
	}

	public EditTextForMoney(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int dot = text.indexOf('.');
				// 小数部分超过两位时去掉多余的数字
				if (dot >= 0 && text.length() - dot - 1 > 2) {
					s.delete(dot + 3, s.length());
				}
			}
		});
	}
}
