/*
 * EditText whose look and minimum length come from custom layout attributes. After every text
 * change it restyles itself, using the hint size and colour while empty and the text size and
 * colour otherwise, and reports to one ReadyListener whether the length has reached the minimum.
 * When use_mbs_keyboard is "true" it also attaches a KeyboardPopup to itself during construction.
 * The context passed in must be an Activity.
 */
package com.symetor.common.ui.edittext;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.symetor.common.log.Logger;
import com.symetor.common.ui.popup.KeyboardPopup;

public class MbsListeneredEditText extends EditText {

    private static final String logTag = MbsListeneredEditText.class.getSimpleName();

    /**
     * Gets the result of refreshTextStyle after each text change; the same value can arrive many
     * times in a row.
     */
    public interface ReadyListener {
        public void onReadyChanged(boolean isReady);
    }

    /**
     * Stays 0 without hint_color, yet refreshTextStyle still applies it whenever a hint size is
     * set.
     */
    private int hintColor;
    private int textColor;
    private float textSize;
    /**
     * 0 means no hint styling: an empty field then keeps the normal text style.
     */
    private float hintTextSize;

    private int minLength = 1;

    private ReadyListener readyListener;

    private boolean useMbsKeyboard = false;

    private String inputType;

    private String errorHint = null;

    private Activity activity;

    /**
     * Both constructors need a non-null AttributeSet, because readAttributes reads from it
     * directly.
     */
    public MbsListeneredEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public MbsListeneredEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // The cast requires the view to be built with an Activity context; any other context
        // throws ClassCastException.
        activity = (Activity) context;

        minLength = attrs.getAttributeIntValue("http://com.symetor.main", "min_length",
                1);

        errorHint = attrs.getAttributeValue("http://com.symetor.main", "error_hint");

        Resources res = context.getResources();

        // getAttributeResourceValue returns 0 when the attribute is absent or not a resource
        // reference, which leaves the colour unset.
        int hintColorId = attrs.getAttributeResourceValue("http://com.symetor.main", "hint_color", 0);
        if (hintColorId != 0) {
            hintColor = res.getColor(hintColorId);
        }

        // Starting from the current colour means a missing text_color keeps the colour set in XML
        // when restyling.
        textColor = getCurrentTextColor();
        int textColorId = attrs.getAttributeResourceValue("http://com.symetor.main", "text_color", 0);
        if (textColorId != 0) {
            textColor = res.getColor(textColorId);
        }

        // getTextSize and getDimension both give pixels, matching the COMPLEX_UNIT_PX unit
        // refreshTextStyle uses.
        textSize = getTextSize();
        int textSizeId = attrs.getAttributeResourceValue("http://com.symetor.main", "text_size", 0);
        if (textSizeId != 0) {
            textSize = res.getDimension(textSizeId);
        }

        int hintSizeId = attrs.getAttributeResourceValue("http://com.symetor.main", "hint_text_size", 0);
        if (hintSizeId != 0) {
            hintTextSize = res.getDimension(hintSizeId);
        }
        // The initial style is applied once the attributes are read, with or without a hint size.
        refreshTextStyle();

        // Only the exact lowercase string "true" turns the keyboard on; any other value or none
        // leaves it off.
        useMbsKeyboard = ("true".equals(attrs.getAttributeValue("http://com.symetor.main",
                "use_mbs_keyboard"))) ? true : false;
        // Must follow the useMbsKeyboard assignment, since setupMbsKeyboard does nothing when it
        // is false.
        setupMbsKeyboard(context, attrs);
    }

    private void setupMbsKeyboard(Context context, AttributeSet attrs) {
        // custom keyboard
        if (useMbsKeyboard) {
            // 启动自定义键盘的功能
            Logger.verbose(logTag + "MbsListeneredEditText::handleUseMbsKeyBoard::use mbs keyboard");

            // Read from the custom namespace, not from android:inputType; here it is only stored
            // and logged.
            inputType = attrs.getAttributeValue("http://com.symetor.main", "inputType");

            Logger.verbose(logTag + "inputType=" + inputType);

            int keyboardAdjustLayoutId = attrs.getAttributeResourceValue("http://com.symetor.main",
                    "adjust_layout_id", 0);

            KeyboardPopup keyboardPopup;
            // A configured adjust layout id is passed to the popup; otherwise the first child of
            // the window's content frame is passed.
            if (keyboardAdjustLayoutId != 0) {
                // 使用配定的layout
                keyboardPopup = new KeyboardPopup(activity, keyboardAdjustLayoutId);
            }
            else {
                View rootView = activity.getWindow().getDecorView();
                ViewGroup contentViewGroup = (ViewGroup) rootView.findViewById(android.R.id.content);
                View contentView = contentViewGroup.getChildAt(0);
                keyboardPopup = new KeyboardPopup(activity, contentView);
            }

            keyboardPopup.attach(this, -1, false);

        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        // The superclass handles the change first, so getText in refreshTextStyle already holds
        // the new text.
        super.onTextChanged(text, start, before, count);
        boolean isReady = refreshTextStyle();
        // With no listener set, the readiness result is dropped.
        if (readyListener != null) {
            readyListener.onReadyChanged(isReady);
        }
    }

    public boolean refreshTextStyle() {
        int length = getText().length();
        // The hint style applies only when the field is empty and a hint size was configured;
        // otherwise the text style is used if a size is known.
        if (length == 0 && (hintTextSize != 0)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
            setTextColor(hintColor);
        }
        else if (textSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            setTextColor(textColor);
        }

        // Ready means length at least minLength: with a minimum of 6, "12345" gives false and
        // "123456" gives true; spaces count here.
        if (length >= minLength) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one and null removes it.
     */
    public void setOnReadyListener(ReadyListener listener) {
        this.readyListener = listener;
    }

    public boolean isUseMbsKeyboard() {
        return useMbsKeyboard;
    }

}
