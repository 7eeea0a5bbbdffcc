/*
 * Renders the children of a node into parentView. A textNode child has its placeholders resolved,
 * is wrapped through BtwapUtils.wrapText with width 6, and is split on newlines, each line
 * becoming its own view. If function is "message", styles is "right" or type is "normal", every
 * child goes to BTCElementFactory instead; otherwise that happens only to non-textNode children.
 * With type "normal", a child's attribute map, when present, is tagged with type "normal" before
 * it is drawn.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.CcbAlignText;
import com.symetor.common.listener.DisplayUtils;

import java.util.HashMap;
import java.util.List;

public class TextNodeDrawer2 implements ElementRenderer {
    private Context context;
    private ElementNode node;
    private WapViewController pageData;

    public TextNodeDrawer2(Context context, ElementNode node, WapViewController pageData) {
        this.context = context;
        this.node = node;
        this.pageData = pageData;
    }

    @Override
    public Object draw(String action, int mode, View parentView, int containerType, Dialog dialog) {
        if (node == null) return null;
        HashMap<String, String> attributes = node.getAttributes();
        String pageType = null;
        String function = null;
        String type = null;
        if (attributes != null) {
            function = attributes.get("function");
            pageType = attributes.get("styles");
            type = attributes.get("type");
        }
        List<ElementNode> children = this.node.getChildren();
        if (children != null) {
            int length = children.size();
            for (int x = 0; x < length; x++) {
                ElementNode child = children.get(x);
                if(child == null)
                    continue;
                // All four conditions must hold for inline text handling; any one failing sends
                // the child to the factory.
                if (!"message".equals(function) && "textNode".equals(child.getTagName()) && !"right".equals(pageType) && !"normal".equals(type)) {
                    String text = child.getText();
                    if (BtwapUtils.isEmpty(text))
                        continue;

                    FormDataResolver formResolver = new FormDataResolver(context, pageData);
                    text = formResolver.resolvePlaceholders(text.trim());

                    // Text is trimmed and resolved first, so wrapping works on the final text.
                    String[] strArray = BtwapUtils.wrapText(text, 6).split("\n");

                    for (int y = 0; y < strArray.length; y++) {
                        String partStr = strArray[y];
                        // Only the short last line of a multi-line result becomes a plain
                        // TextView. For example, "ABCDEF" then "GH" gives an aligned view and a
                        // plain one, while a single line of length 3 stays aligned because
                        // strArray.length is 1.
                        if (strArray.length > 1 && y == strArray.length - 1 && partStr.length() < 6) {
                            addTextView((ViewGroup) parentView, partStr);
                        } else {
                            addAlignedText((ViewGroup) parentView, partStr);
                        }
                    }
                } else {
                    // The tag is written into the child's own attribute map so the child's
                    // renderer can read it; a freshly created map is not attached to the child.
                    if ("normal".equals(type)) {
                        HashMap<String, String> tmp = child.getAttributes();
                        if (tmp == null) {
                            tmp = new HashMap<>();
                        }
                        tmp.put("type", "normal");
                    }
                    BTCElementFactory.create(context, child, pageData).draw(action, mode, parentView, containerType, dialog);
                }
            }
        }
        return null;
    }

    /**
     * Both helpers use the same color, size and wrap-content params and differ only in the view
     * class: CcbAlignText here, a plain TextView below.
     */
    private void addAlignedText(ViewGroup layout, String text) {
        CcbAlignText textView = new CcbAlignText(context);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(param);
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(LayoutConfig.buttonLayoutId));
        textView.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.captionTextSize));
        layout.addView(textView);
    }

    private void addTextView(ViewGroup parentView, String text) {
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(param);
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(LayoutConfig.buttonLayoutId));
        textView.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.captionTextSize));
        parentView.addView(textView);
    }
}
