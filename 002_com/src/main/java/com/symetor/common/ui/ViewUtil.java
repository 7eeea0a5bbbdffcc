/*
 * Copies the left margin from one view's layout params to another's. Every other method here
 * forwards its two views unchanged to copyLeftMargin.
 */
package com.symetor.common.ui;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
    /**
     * Both views' layout params must be MarginLayoutParams, or the cast throws ClassCastException.
     * The params object is changed in place with no setLayoutParams or requestLayout call, so the
     * new margin shows at the next layout pass. Top, right and bottom margins are not copied.
     */
    public static void copyLeftMargin(View copeFrom, View copeTo) {
        ((ViewGroup.MarginLayoutParams) copeTo.getLayoutParams()).leftMargin = ((ViewGroup.MarginLayoutParams) copeFrom.getLayoutParams()).leftMargin;
    }

    // Other names callers use: each aligns the second view's left margin to the first.
    public static void linkViews(View copeFrom, View copeTo) {
        // Each alias keeps the same direction: the first view is read and the second view's margin
        // is overwritten.
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void attachClearButton(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void bindEditView(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void bind(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void bindLabel(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void setupFocusView(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void bindHintView(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void bindClearButton(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void setupHint(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void setupTabs(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void bindLayoutFocus(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void bindEditFocus(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void bindViews(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void setupFocus(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }

    public static void applyTo(View copeFrom, View copeTo) {
        copyLeftMargin(copeFrom, copeTo);
    }
}
