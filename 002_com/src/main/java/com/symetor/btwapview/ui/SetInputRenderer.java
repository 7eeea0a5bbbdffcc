/*
 * Turns a setinput node's name and value attributes into a one-entry HashMap returned from draw;
 * any other node type, or a missing name, gives null.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.HashMap;

/**
 * 渲染SetInput节点(setinput节点)
 */
public class SetInputRenderer implements
        ElementRenderer {

    private ElementNode e;

    @SuppressWarnings("unused")
    private Context context;

    @SuppressWarnings("unused")
    private WapViewController pageContext;

    /**
     * 将setinput存至HashMap用于页面跳转后传参
     */
    public SetInputRenderer(Context ctx, ElementNode ele, WapViewController wap) {
        context = ctx;
        e = ele;
        pageContext = wap;
    }

    @Override
    public Object draw(String mode, int action, View parentView, int layoutId,
                       Dialog dialog) {
        if (null == e || null == e.getParams()) {
            return null;
        }
        HashMap<String, String> inputParam = new HashMap<String, String>();
        String formName = e.getParams().get("name");
        String formValue = e.getParams().get("value");

        // ！再次检验
        if ("setinput".equals(e.getType()) && null != formName) {
            inputParam.put(formName, null == formValue ? "" : formValue);
            return inputParam;
        }
        return null;
    }

}
