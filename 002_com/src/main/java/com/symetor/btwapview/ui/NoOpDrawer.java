/*
 * Renderer that ignores its element: the constructor only stores its arguments, and draw adds no
 * view and always returns null, so elements handled this way leave nothing on the page.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;

/**
 * 空渲染器，不绘制任何内容
 */
public class NoOpDrawer implements ElementRenderer {

    /** 上下文对象 */
    private Context context;

    /** 页面元素对象 */
    private ElementNode node;

    private WapViewController controller;

    public NoOpDrawer(Context context, ElementNode node,
                      WapViewController controller) {
        super();
        this.context = context;
        this.node = node;
        this.controller = controller;
    }

    @Override
    public Object draw(String cacheKey, int urlHash,View parentView,
                       int eleIndex, Dialog dialog) {
        return null;
    }

}
