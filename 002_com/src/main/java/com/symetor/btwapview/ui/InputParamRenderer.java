/*
 * Converts a node's name and value attributes into a single BTCKeyValuePair that draw returns, or
 * null when there is nothing to pass; the context and controller are only stored.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.BTCKeyValuePair;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;

/**
 * 加参渲染器
 */
public class InputParamRenderer implements
        ElementRenderer {

    private ElementNode e;

    @SuppressWarnings("unused")
    private Context ctx;

    @SuppressWarnings("unused")
    private WapViewController wapView;

    /**
     * 将name/value参数封装为键值对用于页面跳转后传参
     */
    public InputParamRenderer(Context context, ElementNode node, WapViewController wap) {
        ctx = context;
        e = node;
        wapView = wap;
    }

    @Override
    public Object draw(String mode, int action, View parentView, int layoutId,
                       Dialog dialog) {
        if (null == e.getParams()) {
            return null;
        }
        BTCKeyValuePair kvp = null;
        String formName = e.getParams().get("name");
        String formValue = e.getParams().get("value");

        // Blank names are rejected, but a non-blank name is stored untrimmed, and a missing value
        // becomes empty: name " id " with no value gives key " id " and value "".
        if (null != formName && 0 != formName.trim().length()) {
            kvp = new BTCKeyValuePair();
            kvp.setKey(formName);
            kvp.setValue(null == formValue ? "" : formValue);
        }
        return kvp;
    }

}
