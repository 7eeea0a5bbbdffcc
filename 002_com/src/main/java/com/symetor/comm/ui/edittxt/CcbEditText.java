/*
 * An EditText that reads optional settings from a custom attribute namespace, restyles itself on
 * every text change, and tells a ValidityListener whether the text length reaches minLength. Empty
 * text with a nonzero hint size gets the hint size and colour, and other text gets the configured
 * text size and colour. A right compound drawable declared in layout becomes a clear button, shown
 * only while the field is focused and non-empty; an ACTION_UP over it empties the text. Editor
 * actions carrying an Enter key event are consumed.
 */
package com.symetor.comm.ui.edittxt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;

public class CcbEditText extends EditText {

	/**
	 * Written only by ClearFocusListener and read by setClearDrawableVisible, which shows the
	 * clear icon only while this is true.
	 */
	private boolean focused;

	private float textSize;
	private float hintTextSize;
	private int hintColor;
	private int textColor;
	/**
	 * The default of 1 means any non-empty text counts as ready, while 0 or less makes even empty
	 * text ready.
	 */
	private int minLength = 1;
	/**
	 * The right compound drawable captured at construction. When it is null, no focus or text
	 * listener is installed and the clear-button behaviour is off.
	 */
	private Drawable clearDrawable;

	private boolean useMbsKeyboard = false;

	private String errorHint = null;

	public interface TextChangeCallback {
		void onBeforeTextChanged();
	}

	public interface ValidityListener {
		void onValidityChanged(boolean valid);
	}

	private ValidityListener validityListener;

	public CcbEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
		initClearDrawable();
	}

	public CcbEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
		initClearDrawable();
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// Set before the null check so a field built in code with no attributes still consumes
		// Enter. The field is already non-null here because field initializers run before the
		// constructor body.
		setOnEditorActionListener(editorActionListener);
		if (attrs == null) {
			return;
		}

		minLength = attrs.getAttributeIntValue("http://com.symetor.main",
				"min_length", 1);
		errorHint = attrs.getAttributeValue("http://com.symetor.main",
				"error_hint");

		Resources resources = context.getResources();
		int hintColorId = attrs.getAttributeResourceValue("http://com.symetor.main",
				"hint_color", 0);
		// A resource id of 0 means the attribute is absent. hintColor then stays 0, which as a
		// colour int is fully transparent.
		if (hintColorId != 0) {
			hintColor = resources.getColor(hintColorId);
		}

		textColor = getCurrentTextColor();
		int textColorId = attrs.getAttributeResourceValue("http://com.symetor.main",
				"text_color", 0);
		if (textColorId != 0) {
			textColor = resources.getColor(textColorId);
		}
		// getTextSize and getDimension both return pixels, which is why applyTextStyle sets sizes
		// with COMPLEX_UNIT_PX.
		textSize = getTextSize();
		int textSizeId = attrs.getAttributeResourceValue("http://com.symetor.main",
				"text_size", 0);
		if (textSizeId != 0) {
			textSize = resources.getDimension(textSizeId);
		}

		int hinttextSizeId = attrs.getAttributeResourceValue(
				"http://com.symetor.main", "hint_text_size", 0);
		if (hinttextSizeId != 0) {
			hintTextSize = resources.getDimension(hinttextSizeId);
		}
		// Styles are applied once the attributes are read, with or without a hint size.
		applyTextStyle();

		String useMbsKeyboardStr = attrs.getAttributeValue(
				"http://com.symetor.main", "use_mbs_keyboard");
		// Only the exact string true enables it; any other value or a missing attribute leaves it
		// false.
		useMbsKeyboard = "true".equals(useMbsKeyboardStr);
	}

	/**
	 * Passes null attributes, so initAttributes returns early: only Enter handling and the clear
	 * drawable are set up, and no size or colour is applied.
	 */
	public CcbEditText(Context context) {
		this(context, null);
	}

	/**
	 * Runs on every change, so the listener hears the current state each time, not only when it
	 * flips. With minLength 6, typing the fifth character reports false and the sixth reports
	 * true.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		boolean ready = applyTextStyle();
		if (validityListener != null) {
			validityListener.onValidityChanged(ready);
		}
	}

	/**
	 * Hint styling needs empty text and a nonzero hint size. A missing text_color or text_size
	 * keeps the field's own colour or size. Returns whether length is at least minLength.
	 */
	public boolean applyTextStyle() {
		int length = getText().length();
		// For example, with hint_text_size set, clearing the text switches to hint size and
		// colour, and typing one character switches back as long as textSize is nonzero.
		if (length == 0 && hintTextSize != 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
			setTextColor(hintColor);
		} else if (textSize != 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			setTextColor(textColor);
		}
		boolean ready = false;
		if (length >= minLength) {
			ready = true;
		}
		return ready;
	}

	/**
	 * Replaces any earlier listener; null stops the notifications.
	 */
	public void setOnReadyListener(ValidityListener l) {
		validityListener = l;
	}

	public boolean isUseMbsKeyboard() {
		return useMbsKeyboard;
	}

	// *****************************************************
	// below is for clear

	private void initClearDrawable() {
		// Index 2 of the left, top, right, bottom array is the right drawable.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable != null) {
			setOnFocusChangeListener(new ClearFocusListener());
			addTextChangedListener(new ClearTextWatcher());
			// Starts hidden, so the icon first appears once the field has both focus and text.
			setClearDrawableVisible(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// True when x lies between the left edge of the right drawable strip (width minus
			// total right padding, which includes the drawable) and the plain right padding.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (touchable) {
				// Clearing goes through the normal text-change path, so the watcher hides the icon
				// and, for minLength of 1 or more, the validity listener hears false. The event
				// still reaches super below.
				this.setText("");
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	protected void setClearDrawableVisible(boolean visible) {
		Drawable rightDrawable;
		// The icon needs both text present and focus held.
		if (visible && focused) {
			rightDrawable = clearDrawable;
			if (rightDrawable != null) {
				// Bounds are two thirds of the intrinsic size using integer division; a 48 by 48
				// drawable gets 32 by 32. setCompoundDrawables below uses these bounds as set.
				DecimalFormat df = new DecimalFormat("0");
				String decw = df
						.format(rightDrawable.getIntrinsicWidth() * 2 / 3);
				String dech = df
						.format(rightDrawable.getIntrinsicHeight() * 2 / 3);
				rightDrawable.setBounds(0, 0, Integer.valueOf(decw),
						Integer.valueOf(dech));
			}
		} else {
			rightDrawable = null;
		}
		// Re-reads the other three drawables so that only the right slot changes.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	/**
	 * Registered only when a clear drawable exists, so textChangeCallback is never invoked for a
	 * field without one.
	 */
	public class ClearTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (textChangeCallback != null) {
				textChangeCallback.onBeforeTextChanged();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Recomputed after each edit, but setClearDrawableVisible still keeps the icon hidden
			// while unfocused.
			boolean visible = getText().toString().length() >= 1;
			setClearDrawableVisible(visible);
		}

	}

	private class ClearFocusListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Stored before setClearDrawableVisible runs because that method reads it.
			focused = hasFocus;
			if (focused) {
				boolean visible = getText().toString().length() >= 1;
				setClearDrawableVisible(visible);
			} else {
				setClearDrawableVisible(false);
			}
		}

	}

	private TextChangeCallback textChangeCallback;

	/**
	 * @param callBack
	 *            the textChangeCallback to set
	 */
	public void setCallBackForTextChange(TextChangeCallback callBack) {
		this.textChangeCallback = callBack;
	}

	/**
	 * consumes Enter key events
	 */
	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returns true, consuming the action, only when a key event is present and its key is
			// Enter. Actions delivered with a null event return false and get the default
			// handling.
			boolean isEnter = false;
			if (event != null) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					isEnter = true;
				}
			}
			return isEnter;
		}
	};

}
