/*
 * A CcbSafePasswordEditText with its own minimum length and ready listener. It overrides
 * updateTextStyle with a bare length check, so the parent's size and colour switching never runs
 * for this class, and EditTextGroupWatcher's readiness check uses this threshold.
 */
package com.symetor.common.ui.edittext;

import android.content.Context;
import android.util.AttributeSet;

public class MbsListeneredEditTextV2 extends CcbSafePasswordEditText {

	private static final String TAG = MbsListeneredEditTextV2.class
			.getSimpleName();

	private int minLength2 = 1;

	public interface MbsOnReadyListener {
		void onReady(boolean b);
	}

	private MbsOnReadyListener readyListener2;

	public MbsListeneredEditTextV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public MbsListeneredEditTextV2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	public MbsListeneredEditTextV2(Context context) {
		// Without an AttributeSet nothing is read, so the default minimum length stays.
		super(context);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		// Reads "minLength", a different attribute from the parent's "min_length", so the two
		// thresholds are set separately.
		minLength2 = attrs.getAttributeIntValue("http://com.symetor.main", "minLength", 1);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		// The parent already calls the overridden updateTextStyle here, so its CcbOnReadyListener
		// and readyListener2 receive the same value.
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		boolean enough = updateTextStyle();
		if (readyListener2 != null) {
			readyListener2.onReady(enough);
		}
	}

	@Override
	public boolean updateTextStyle() {
		return getText().length() >= minLength2;
	}

	public void setOnReadyListener(MbsOnReadyListener listener) {
		readyListener2 = listener;
	}

}
