package com.symetor.common.ui.edit2;

import android.content.Context;
import android.util.AttributeSet;

import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Input field with layout-defined rules (InputValidator), an optional secure keyboard and
 * amount formatting.
 */
public class MbsEditText extends CcbSafePasswordEditText {

    private InputValidator validator;
    private boolean initialized = false;
    private boolean secureKeyboardOn = false;
    private boolean valueFormatted = false;

    public MbsEditText(Context context) {
        super(context);
        validator = new InputValidator(null);
    }

    public MbsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        validator = new InputValidator(attrs);
    }

    public MbsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        validator = new InputValidator(attrs);
    }

    /**
     * Attaches the secure keyboard to a password field; runs once.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        if (isSafePassword()) {
            switchToSecureKeyboard();
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void switchToSecureKeyboard() {
        InputControl control = new InputControl(validator.getMaxLength() > 0 ? validator.getMaxLength() : -1,
                isSafePassword(), true, true, true, true, CharLayer.DIG);
        SecureKeyboard.attach(this, null, control);
        secureKeyboardOn = true;
    }

    public void hideCursor() {
        setCursorVisible(false);
    }

    public boolean isSecureKeyboardOn() {
        return secureKeyboardOn;
    }

    /**
     * The text without the separators added for display.
     */
    public String getRealText() {
        return getText().toString().replace(" ", "");
    }

    /**
     * The value without display formatting (spaces and thousands separators removed).
     */
    public String getRawValue() {
        return getRealText().replace(",", "");
    }

    public String getValue() {
        return getRawValue();
    }

    /**
     * Shows the amount with thousands separators and two decimals.
     */
    public void formatValue() {
        String raw = getRawValue();
        if (raw.length() == 0) {
            valueFormatted = false;
            return;
        }
        try {
            setText(new DecimalFormat("#,##0.00").format(new BigDecimal(raw)));
            valueFormatted = true;
        } catch (NumberFormatException e) {
            valueFormatted = false;
        }
    }

    public boolean isValueFormatted() {
        return valueFormatted;
    }

    public boolean isInputValid() {
        return validator.validate(this);
    }

    public boolean isValid() {
        return isInputValid();
    }

    public void showInputError() {
        validator.showError(this);
    }

    public void showError() {
        showInputError();
    }

    public void showErrorTip() {
        showInputError();
    }

    public void showInvalidHint() {
        showInputError();
    }

    public void showInvalidTip() {
        showInputError();
    }

}
