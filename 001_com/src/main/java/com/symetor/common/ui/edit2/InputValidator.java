package com.symetor.common.ui.edit2;

import android.widget.EditText;

import com.edog.ELibrary;

/**
 * Input rule holder. As written, every query returns a fixed default and validate always reports
 * failure.
 */
class InputValidator {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODY2");}

    private int checkType;
    private String[] allowedChars;
    private String pattern;
    private int maxLength;
    private int minLength;
    private String ruleName;
    private String errorMessage;
    private String tipText;
    private String hintText;
    private boolean required;


    /**
     * Always returns 0, whatever minLength holds.
     */
    public int getMinLength() {

        return 0;
    }

    public int getMaxLength() {

        return 0;
    }

    public boolean isRequired() {

        // Always false, so no field is treated as mandatory through this method.
        return false;
    }

    public String getTipText(EditText originalView) {

        return null;
    }

    public void showError(EditText originalView) {


    }

    @Override
    public String toString() {

        return null;
    }

    boolean containsChar(String content, char charAt) {

        return false;
    }

    /**
     * Always returns false, so every input is reported as invalid.
     */
    public boolean validate(EditText originalView) {

        return false;
    }

}
