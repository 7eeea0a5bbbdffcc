/*
 * Turns a node's "function" children into choices: each function child whose children include a
 * text node with text becomes one item labelled by that text. A single item is drawn at once as a
 * card navigation with no root or dialog. Two or more items become a vertical list of buttons plus
 * a cancel button, shown in a bottom PopupWindow held in the popupWindow field. Choosing an item
 * draws its function node the same way and then dismisses the popup; the cancel button and a tap
 * on the blank area also dismiss it.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.listener.DisplayUtils;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupListRenderer implements ElementRenderer {
    private Context context;

    private ElementNode node;

    private WapViewController host;

    public PopupListRenderer(Context context, ElementNode node, WapViewController host) {
        super();
        this.context = context;
        this.node = node;
        this.host = host;
    }

    @Override
    public Object draw(String content, int action, View root, int fromCode, Dialog dialog) {
        // A missing node or child list returns at once; draw returns null on every path.
        if (node == null || node.getChildren() == null) {
            return null;
        }

        // itemNodes and dataList grow together, so index i in one pairs with index i in the other;
        // e.g. children [function(textNode "A"), p, function(textNode "B")] give names [A, B] and
        // nodes [first function, second function].
        List<ElementNode> itemNodes = new ArrayList<ElementNode>();
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        for (ElementNode moduleNode : node.getChildren()) {
            if (moduleNode == null || !("function".equals(moduleNode.getType()))) {
                continue;
            }
            if (moduleNode.getChildren() == null) {
                continue;
            }
            // Only the first textNode with text is used for each function child; the break keeps a
            // second one from adding a duplicate item.
            for (ElementNode tempNode : moduleNode.getChildren()) {
                if ("textNode".equals(tempNode.getType()) && tempNode.getText() != null) {
                    Map<String, String> item = new HashMap<String, String>();
                    item.put("name", tempNode.getText());
                    dataList.add(item);
                    itemNodes.add(moduleNode);
                    break;
                }
            }
        }
        if (itemNodes == null || itemNodes.size() <= 0) {
            return null;
        }
        // With one item no popup is shown; its node is drawn directly.
        if (itemNodes.size() == 1) {
            ElementNode tempNode = itemNodes.get(0);
            if (tempNode != null) {
                ElementRenderer renderer = BTCElementFactory.create(context, tempNode, host);
                renderer.draw(FormDataResolver.MODE_CARD, FormDataResolver.ACTION_NAVIGATE, null, 0, null);
            }
        } else if (dataList != null && dataList.size() > 0) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Width -1 is MATCH_PARENT; the height comes from LayoutConfig.tabHeight.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, LayoutConfig.tabHeight);
            for (int i = 0; i < dataList.size(); i++) {
                final Map<String, String> item = dataList.get(i);
                // index is copied into a final local so the click listener reads this button's
                // position in itemNodes.
                final int index = i;
                Button button = new Button(context);
                button.setText(item.get("name"));
                button.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.valueTextSize));
                button.setTextColor(LayoutConfig.highlightColor);
                button.setBackgroundResource(R.drawable.btn_alert_blue_style);
                // Every item button shares this one LayoutParams object, and each pass sets a 30
                // px bottom margin on it.
                LinearLayout.LayoutParams mParams = params;
                mParams.setMargins(0, 0, 0, 30);
                layout.addView(button, mParams);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ElementNode tempNode = itemNodes.get(index);
                        if (tempNode != null) {
                            ElementRenderer renderer = BTCElementFactory.create(context, tempNode, host);

                            renderer.draw(FormDataResolver.MODE_CARD, FormDataResolver.ACTION_NAVIGATE, null, 0, null);
                        }
                        dismissPopup();
                    }
                });
            }
            Button cancelbutton = new Button(context);
            cancelbutton.setText(R.string.comm_cancel);
            cancelbutton.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.valueTextSize));
            cancelbutton.setTextColor(LayoutConfig.highlightColor);
            cancelbutton.setBackgroundResource(R.drawable.btn_alert_grey_style);
            LinearLayout.LayoutParams wrapListParams = new LinearLayout.LayoutParams(-1, LayoutConfig.tabHeight);
            // The cancel button gets its own LayoutParams with a 115 px top margin.
            wrapListParams.setMargins(0, 115, 0, 0);
            layout.addView(cancelbutton, wrapListParams);
            cancelbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
            // The activity's window view serves as the anchor and the layout as the content;
            // showAtLocation only uses the anchor to reach its window token.
            showPopup(((Activity) context).getWindow().getDecorView(), layout);
        }
        return null;
    }

    /**
     * Set by showPopup and cleared by dismissPopup, so after a dismissal the next show builds a
     * fresh window around the new content.
     */
    private PopupWindow popupWindow;

    /**
     * Wraps customView in the inflated pop layer. It is first detached from any current parent,
     * since a view can have only one parent, then centred in pop_content. A tap on pop_blank_area
     * dismisses the popup.
     */
    private View createPopupContent(View customView) {
        View rootView = LayoutInflater.from(customView.getContext()).inflate(R.layout.html_pop_layer_content, null);

        ViewGroup contenView = (ViewGroup) rootView.findViewById(com.symetor.android.mif.R.id.pop_content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ViewGroup p = (ViewGroup) customView.getParent();
        if (p != null) {
            p.removeView(customView);
        }
        contenView.addView(customView, params);

        rootView.findViewById(com.symetor.android.mif.R.id.pop_blank_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        return rootView;
    }

    /**
     * The window is full width (-1, MATCH_PARENT), wraps its content height (-2) and is focusable.
     * When popupWindow already exists, its old content is shown again and customView is not used.
     */
    private PopupWindow showPopup(View anchor, View customView) {
        if (popupWindow == null) {
            View rootView = createPopupContent(customView);
            popupWindow = new PopupWindow(rootView, -1, -2, true);
            popupWindow.setAnimationStyle(R.style.PopAnimBottomMenu);
        }
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        return popupWindow;
    }

    /**
     * Nulls the field after dismissing, so a second call does nothing.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

}
