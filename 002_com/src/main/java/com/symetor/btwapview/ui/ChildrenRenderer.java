/*
 * Draws each child of an element node into the same parent view by asking BTCElementFactory for a
 * renderer per child and calling its draw in list order. Text children are drawn with alignment
 * code 100 instead of the caller's textAlign. Paragraph children get td_align set to center in
 * their params map before drawing. All other children receive the caller's arguments unchanged,
 * and null children are skipped.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.HashMap;
import java.util.List;

public class ChildrenRenderer implements ElementRenderer {
    // 上下文，用于创建视图组件
    private Context context;
    // 存储领域节点的成员变量
    private ElementNode domainNode;
    // WapView数据源的成员变量
    private WapViewController dataSource;

    // 构造函数，初始化成员变量
    public ChildrenRenderer(Context context, ElementNode domainNode, WapViewController dataSource) {
        this.context = context;
        this.domainNode = domainNode;
        this.dataSource = dataSource;
    }

    @Override
    public Object draw(String pageType, int viewStyle, View parentView, int textAlign, Dialog dialog) {
        // 检查节点和子节点是否为空
        if (domainNode != null && domainNode.getChildren() != null) {
            // 获取子节点列表
            List<ElementNode> children = domainNode.getChildren();
            // 获取子节点数量
            int size = children.size();
            // 遍历子节点
            for (int i = 0; i < size; ++i) {
                // 获取子节点
                ElementNode domainNode = children.get(i);
                // 检查子节点是否为空
                if (domainNode != null) {
                    ElementRenderer wapView = BTCElementFactory.create(context, domainNode, dataSource);
                    final String textNodeStr = "textNode";
                    // 检查节点的名称是否为文本节点
                    if (textNodeStr.equals(domainNode.getType())) {
                        // 100 is the value TextNodeRenderer2.draw tests to centre the text and add
                        // its padding, so text children drawn here get that treatment whatever
                        // textAlign the caller passed.
                        wapView.draw(pageType, viewStyle, parentView, 100, dialog);
                    }
                    // 其他类型的节点
                    else {
                        // 如果节点是段落，则设置文本对齐方式
                        final String pStr = "p";
                        if (pStr.equals(domainNode.getType())) {
                            HashMap<String, String> params = domainNode.getParams();
                            if (params == null) {
                                params = new HashMap<String, String>();
                            }
                            // This must stay before the draw call below so the value is already in
                            // the params map while the paragraph child is drawn.
                            params.put("td_align", "center");
                        }
                        wapView.draw(pageType, viewStyle, parentView, textAlign, dialog);
                    }
                }
            }
        }
        // Always returns null, so callers get nothing back from this renderer.
        return null;
    }
}
