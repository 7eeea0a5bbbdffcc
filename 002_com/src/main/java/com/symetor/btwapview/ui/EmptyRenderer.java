/*
 * Renderer whose draw ignores all its arguments and returns null, so a node handed to it adds no
 * view to root and yields no result.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;

public class EmptyRenderer implements ElementRenderer {

    private Context context;

    private ElementNode node;

    private WapViewController host;

    public EmptyRenderer(Context context, ElementNode node, WapViewController host) {
        super();
        this.context = context;
        this.node = node;
        this.host = host;
    }

    @Override
    public Object draw(String content, int action, View root, int fromCode, Dialog dialog) {
        return null;
    }

}
