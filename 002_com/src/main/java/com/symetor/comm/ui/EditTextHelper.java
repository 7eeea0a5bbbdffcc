/*
 * Gives an EditText two looks, chosen by whether it holds text. Empty fields get a dark-gray hint
 * color at one dimension size, and fields with content get black text at another size. Styling is
 * applied once up front, then kept current by a TextWatcher that re-checks the length after every
 * edit. The six short-named methods are aliases of applyHintStyle.
 */
package com.symetor.comm.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;

import com.brinolin.main.R;

public class EditTextHelper {

	/**
	 * Each call adds a new watcher and never removes any. Calling it twice on the same field
	 * leaves two watchers that apply the same styling.
	 */
	public static void applyHintStyle(final EditText et, final Context appContext) {
		et.setHintTextColor(appContext.getResources().getColor(R.color.color_dark_gray0));
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Only the hint color is set when the field is empty, because the hint is what
				// shows then. Text size is still switched, so the hint and typed text can differ
				// in size.
				if (editable.length() == 0) {
					et.setHintTextColor(appContext.getResources().getColor(R.color.color_dark_gray0));
					// getDimension returns a value already converted to pixels, so the size is set
					// in COMPLEX_UNIT_PX to avoid scaling it a second time.
					et.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.dlg_content_size_00));
				} else {
					et.setTextColor(appContext.getResources().getColor(R.color.black));
					et.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.dlg_content_size));
				}
			}
		});
	}

	// 同义名（调用方使用的名字）：都是 applyHintStyle。CcbSafePasswordEditText 也是 EditText。

	public static void bind(EditText et, Context appContext) {
		applyHintStyle(et, appContext);
	}

	public static void setup(EditText et, Context appContext) {
		applyHintStyle(et, appContext);
	}

	public static void bindInputField(EditText et, Context appContext) {
		applyHintStyle(et, appContext);
	}

	public static void bindInput(EditText et, Context appContext) {
		applyHintStyle(et, appContext);
	}

	public static void setupInput(EditText et, Context appContext) {
		applyHintStyle(et, appContext);
	}

	public static void register(EditText et, Context appContext) {
		applyHintStyle(et, appContext);
	}
}
