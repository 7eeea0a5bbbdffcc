/*
 * Lays out the children of an anchor group. Each run of two or more adjacent anchor children goes
 * into one horizontal LinearLayout added to the parent view. Every other child except links, and
 * any anchor that stands alone, is drawn straight onto the parent. Each child gets its renderer
 * from BTCElementFactory and is drawn with the same cacheKey, urlHash, eleIndex and dialog that
 * this drawer received, and link children produce no view.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.List;

/**
 * 描述: \<anchorgroup\> {\<anchor\>}
 * 相邻的\<anchor\>放在同一水平行中显示
 */
public class AnchorGroupDrawer implements ElementRenderer {

    private Context context;

    private ElementNode node;

    private WapViewController controller;

    public AnchorGroupDrawer(Context context, ElementNode node,
                             WapViewController controller) {
        super();
        this.context = context;
        this.node = node;
        this.controller = controller;
    }

    /**
     * Always returns null; the only effect is the views added under parentView. A node without
     * params draws nothing, even if it has children.
     */
    @Override
    public Object draw(final String cacheKey, final int urlHash,
                       final View parentView, final int eleIndex, final Dialog dialog) {
        if (node == null || node.getParams() == null) {
            return null;
        }

        // 渲染子节点
        renderChildren(cacheKey, urlHash, parentView, eleIndex, dialog);

        return null;
    }

    /**
     * 渲染子节点
     */
    private void renderChildren(final String cacheKey, final int urlHash,
                                final View parentView, final int eleIndex, final Dialog dialog) {
        // 取得\<anchor\>list
        List<ElementNode> children = node.getChildren();
        // 如果没有元素，也不退出
        if (children != null) {
            //是否前句属性为anchor
            boolean previousAnchor = false;
            // Holds the row opened for the current run of anchors; it is only drawn into while
            // previousAnchor is true, so it is never null when used.
            LinearLayout tempLayout = null;
            // Trace for children anchor A, anchor B, text T, anchor C: A sees B next, opens a row
            // and goes into it; B sees T next, joins the row and ends the run; T goes to the
            // parent; C is last with no open run, so it goes to the parent.
            for (int i = 0; i < children.size(); i++) {

                ElementNode elementNode = children.get(i);
                if (elementNode == null) {
                    continue;
                }
                ElementRenderer render = BTCElementFactory.create(context,
                        elementNode, controller);
                if (elementNode.getType().equals("link")) {
                    // 跳过link，不显示
                } else if (elementNode.getType().equals(
                        "anchor")) {
                    // A null next child is treated as not being an anchor, since null children are
                    // skipped in the loop.
                    if (i + 1 < children.size()) {
                        ElementNode nextNode = children.get(i + 1);
                        if (nextNode != null && "anchor".equals(nextNode
                                .getType())) {
                            if (!previousAnchor) {
                                // A new row is opened only at the first anchor of a run, and
                                // parentView must then be a ViewGroup for the cast below.
                                tempLayout = new LinearLayout(context);
                                // 设置为水平方向
                                tempLayout.setOrientation(LinearLayout.HORIZONTAL);
                                ((ViewGroup) parentView).addView(tempLayout);
                            }
                            previousAnchor = true;
                            render.draw(cacheKey, urlHash, tempLayout, eleIndex, dialog);
                        } else {
                            if (previousAnchor) {
                                render.draw(cacheKey, urlHash, tempLayout, eleIndex, dialog);
                            } else {
                                render.draw(cacheKey, urlHash, parentView, eleIndex, dialog);
                            }
                            // 当前anchor是一组中的最后一个，下一个元素不在同一行
                            previousAnchor = false;
                        }
                    } else {
                        if (previousAnchor) {
                            render.draw(cacheKey, urlHash, tempLayout, eleIndex, dialog);
                        } else {
                            render.draw(cacheKey, urlHash, parentView, eleIndex, dialog);
                        }
                    }
                } else {
                    render.draw(cacheKey, urlHash, parentView, eleIndex, dialog);
                }
            }
        }
    }
}
