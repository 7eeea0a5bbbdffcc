/*
 * Holds the input rules for one EditText and checks its text against them. The constructor reads
 * every rule once from the layout's AttributeSet; validate then applies them in a fixed order
 * (empty, minimum length, maximum length, regex, allowed characters) and stops at the first
 * failure. showError and getTipText build the message shown on the field from a fallback chain
 * that ends in a fixed default text.
 */
package com.symetor.common.ui.edit2;

import android.util.AttributeSet;
import android.widget.EditText;

import com.edog.ELibrary;

/**
 * Input rule holder. Rules come from the field's layout attributes (namespace
 * http://com.symetor.main); a field without rules only has to be non-empty.
 */
class InputValidator {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODY2");}

    /**
     * Every attribute below is looked up under this namespace, so rule attributes declared under
     * another namespace are not seen.
     */
    private static final String NS = "http://com.symetor.main";

    private int checkType;
    /**
     * Null when allowed_chars is absent or empty, which turns the allowed-character check off.
     */
    private String[] allowedChars;
    private String pattern;
    /**
     * 0, the default, means no upper limit in validate.
     */
    private int maxLength;
    /**
     * Defaults to 1, so a required field needs at least one non-space character.
     */
    private int minLength;
    private String ruleName;
    private String errorMessage;
    private String tipText;
    private String hintText;
    /**
     * Defaults to true; a field must set required to false to accept empty text.
     */
    private boolean required;

    InputValidator(AttributeSet attrs) {
        // Without attributes the remaining fields keep their 0 and null defaults, so only the
        // non-empty check applies.
        if (attrs == null) {
            minLength = 1;
            required = true;
            return;
        }
        checkType = attrs.getAttributeIntValue(NS, "check_type", 0);
        String chars = attrs.getAttributeValue(NS, "allowed_chars");
        if (chars != null && chars.length() > 0) {
            // split("") breaks the string into one-character strings; validate joins them back
            // into one string, so an empty leading element would add nothing.
            allowedChars = chars.split("");
        }
        pattern = attrs.getAttributeValue(NS, "pattern");
        maxLength = attrs.getAttributeIntValue(NS, "max_length", 0);
        minLength = attrs.getAttributeIntValue(NS, "min_length", 1);
        ruleName = attrs.getAttributeValue(NS, "rule_name");
        errorMessage = attrs.getAttributeValue(NS, "error_message");
        tipText = attrs.getAttributeValue(NS, "tip");
        hintText = attrs.getAttributeValue(NS, "hint");
        required = attrs.getAttributeBooleanValue(NS, "required", true);
    }

    public int getMinLength() {

        return minLength;
    }

    public int getMaxLength() {

        return maxLength;
    }

    public boolean isRequired() {

        return required;
    }

    /**
     * The rule's tip, else its hint, else the field's own hint.
     */
    public String getTipText(EditText originalView) {

        if (tipText != null) {
            return tipText;
        }
        if (hintText != null) {
            return hintText;
        }
        CharSequence hint = originalView.getHint();
        return hint == null ? null : hint.toString();
    }

    /**
     * Marks the field with the rule's error message (or its tip) and moves focus to it.
     */
    public void showError(EditText originalView) {

        // getTipText can fall through to the field's own hint and return null, and then the fixed
        // default message is used.
        String message = errorMessage != null ? errorMessage : getTipText(originalView);
        originalView.setError(message == null ? "输入有误" : message);
        originalView.requestFocus();
    }

    @Override
    public String toString() {

        return "InputValidator[" + ruleName + ", type=" + checkType + ", length=" + minLength + "-" + maxLength
                + ", required=" + required + ", pattern=" + pattern + "]";
    }

    boolean containsChar(String content, char charAt) {

        return content.indexOf(charAt) >= 0;
    }

    /**
     * Checks the field's text (spaces removed) against the rules.
     */
    public boolean validate(EditText originalView) {

        // Only the space character is removed, so with a minimum of 6 the text "12 34" counts as
        // length 4 and fails; tabs and other whitespace stay and are checked.
        String text = originalView.getText().toString().replace(" ", "");
        if (text.length() == 0) {
            // Empty text passes or fails on the required flag alone; no other rule is checked.
            return !required;
        }
        if (text.length() < minLength) {
            return false;
        }
        // For example, with a maximum of 11, a twelve-character text fails.
        if (maxLength > 0 && text.length() > maxLength) {
            return false;
        }
        // String.matches needs the whole text to match the pattern, not just a part of it.
        if (pattern != null && !text.matches(pattern)) {
            return false;
        }
        if (allowedChars != null) {
            // The allowed characters are joined into one string on each call; with "0123456789"
            // the text "12a" fails at 'a'.
            StringBuilder all = new StringBuilder();
            for (String c : allowedChars) {
                all.append(c);
            }
            for (int i = 0; i < text.length(); i++) {
                if (!containsChar(all.toString(), text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

}
