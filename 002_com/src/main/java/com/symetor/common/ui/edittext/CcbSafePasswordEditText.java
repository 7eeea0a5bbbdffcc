/*
 * An EditText that restyles itself by content and reports whether enough text has been typed.
 * Constructors first load default colours and the base text size, then, when an AttributeSet is
 * given, read the custom attributes (minimum length, colours, sizes, password flag), install the
 * Enter handler and apply everything through updateTextStyle. Every text change reruns
 * updateTextStyle and passes its result, text length at least minLength, to the
 * CcbOnReadyListener. Apart from the shown text it keeps an Editable that starts with a fixed
 * marker, which setVisibilitext appends to and getVisibilitextlength measures past.
 */
package com.symetor.common.ui.edittext;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.common.R;

public class CcbSafePasswordEditText extends EditText {

	private Context context;

	private Editable visibleText = null;

	private boolean safePassword;
	/**
	 * Readiness threshold for updateTextStyle; the default 1 means any non-empty text counts as
	 * ready.
	 */
	private int minLength = 1;

	private int hintColor;
	private int textColor;

	private float textSize;
	/**
	 * Stays 0 unless hint_text_size is given, and 0 turns off the separate empty-field style in
	 * updateTextStyle.
	 */
	private float hintTextSize;

	private boolean sizeApplied = false;

	public interface CcbOnReadyListener {
		void onReady(boolean b);
	}

	private CcbOnReadyListener readyListener;

	public CcbSafePasswordEditText(Context context) {
		super(context);
		this.context = context;
		initDefaults();
	}

	// Consumes the Enter key
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId,
				android.view.KeyEvent event) {
			// IME actions can arrive with a null event; those return false so the default action
			// still runs.
			if (event != null) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
			}
			return false;
		}
	};

	public CcbSafePasswordEditText(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
		applyAttributes(context, attrs);
	}

	public CcbSafePasswordEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDefaults();
		applyAttributes(context, attrs);
	}

	/**
	 * Colours and sizes are looked up only when a resource reference is given, so a 0 id keeps the
	 * value from initDefaults; getDimension yields pixels, matching the COMPLEX_UNIT_PX used in
	 * updateTextStyle.
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		setOnEditorActionListener(editorActionListener);
		Resources resources = context.getResources();
		minLength = attrs.getAttributeIntValue("http://com.symetor.main", "min_length", 1);
		int hintRedId = attrs.getAttributeResourceValue("http://com.symetor.main",
				"hint_color", 0);
		if (hintRedId != 0) {
			hintColor = resources.getColor(hintRedId);
		}
		int textRedId = attrs.getAttributeResourceValue("http://com.symetor.main",
				"text_color", 0);
		if (textRedId != 0) {
			textColor = resources.getColor(textRedId);
		}
		int textSizeId = attrs
				.getAttributeResourceValue("http://com.symetor.main", "text_size", 0);
		if (textSizeId != 0) {
			textSize = resources.getDimension(textSizeId);
		}
		int hintSizeId = attrs.getAttributeResourceValue("http://com.symetor.main",
				"hint_text_size", 0);
		if (hintSizeId != 0) {
			hintTextSize = resources.getDimension(hintSizeId);
		}
		updateTextStyle();
		
		    safePassword = attrs.getAttributeBooleanValue("http://com.symetor.main", "password", false);
	}

	private void initDefaults() {
		hintColor = getResources().getColor(R.color.color_hint_default);
		textColor = getResources().getColor(R.color.color_text_default);
		// Takes the size the base class already set, so textSize is non-zero and the typed-text
		// branch applies by default.
		textSize = getTextSize();
		updateTextStyle();
	}

	public boolean isSafePassword() {
		return safePassword;
	}

	public void setSafePassword(boolean safePassword) {
		this.safePassword = safePassword;
	}
	

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Listeners get the readiness on every change, not only when it flips.
		boolean enough = updateTextStyle();
		if (readyListener != null) {
			readyListener.onReady(enough);
		}
	}

	public Editable getVisibilitext() {
		// Created on first use holding only the marker; callers append after it, and
		// SafeTextUtils.stripMarker takes it off again.
		if(visibleText == null){
			visibleText = Editable.Factory.getInstance().newEditable("!![C#C%B*Ke£y¥B$o&a11r22d]!!::");
		}
		return visibleText;
	}

	public void setVisibilitext(CharSequence mask_visibilitext) {
		getVisibilitext().insert(getVisibilitext().length(), mask_visibilitext);
	}

	public int getVisibilitextlength() {
		// Subtracting the marker length leaves the appended count: 0 before any append, 4 after
		// appending "1234".
		return getVisibilitext().length() - "!![C#C%B*Ke£y¥B$o&a11r22d]!!::".length();
	}
	
	public void setInputTypeAndSingleLine(int type, boolean isSingleLine) {
		super.setInputType(type);
		// setSingleLine runs after setInputType so the requested line mode is the one that holds.
		setSingleLine(isSingleLine);
	}

	/**
	 * Empty text with a hint size set gets the hint size and colour, otherwise the typed size and
	 * colour when textSize is set. The return ignores styling: with minLength 6, five characters
	 * give false and six give true.
	 */
	public boolean updateTextStyle() {
		boolean entered = false;
		int len = getText().length();
		if (len == 0 && hintTextSize != 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
			setTextColor(hintColor);
		} else if (textSize != 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			setTextColor(textColor);
		}
		if (len >= minLength) {
			entered = true;
		}
		return entered;
	}

	public void setOnReadyListener(CcbOnReadyListener listener) {
		readyListener = listener;
	}
}
