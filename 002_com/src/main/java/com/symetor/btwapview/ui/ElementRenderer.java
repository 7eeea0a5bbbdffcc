/*
 * Single-method contract: render a page node into a parent view and optionally return built data.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.view.View;

public interface ElementRenderer {
    public Object draw(String formName, int itemIndex, View parent, int parentItemIndex,Dialog dialog);
}
