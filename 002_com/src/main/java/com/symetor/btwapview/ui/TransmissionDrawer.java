/*
 * Handles a transmission component by type. For type transmission it draws each postfield and
 * setvar child through BTCElementFactory, collects postfield pairs in one map and setvar pairs in
 * another, and hands both to DrawerManager.putData. For type getinfo it calls
 * DrawerManager.resetMenu. No view is built and draw returns null in every case.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.BTCKeyValuePair;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.comm.ui.drawer.DrawerManager;

import java.util.HashMap;
import java.util.List;

/**
 * 描述:该类主要是处理wcp自定义的的\<transmission\>组件
 */
public class TransmissionDrawer implements ElementRenderer {

    private Context context;

    private ElementNode node;

    private WapViewController controller;

    public TransmissionDrawer(Context context, ElementNode node,
                              WapViewController controller) {
        this.context = context;
        this.node = node;
        this.controller = controller;
    }

    @Override
    public Object draw(String cacheKey, int urlHash,View parentView,
                       int eleIndex, Dialog dialog) {
        // A node with no children returns before its type is read, so even a getinfo node needs a
        // non-null child list to reset the menu.
        if (node == null || node.getChildren() == null) {
            return null;
        }

        HashMap<String, String> params = node.getParams();
        if (params == null) {
            return null;
        }

        String type = params.get("type");
        if ("transmission".equals(type)) {
            HashMap<String, String> jsonMap = new HashMap<String, String>();
            HashMap<String, String> varMap = new HashMap<String, String>();

            ElementRenderer decoratorBuilder = null;

            List<ElementNode> children = node.getChildren();

            if (children != null) {
                for (ElementNode child : children) {
                    if (child == null) {
                        continue;
                    }
                    String childType = child.getType();

                    BTCKeyValuePair item = null;
                    if ("postfield".equals(childType)
                            || "setvar".equals(childType)) {
                        // 使用工厂类返回渲染器
                        decoratorBuilder = BTCElementFactory.create(context,
                                child, controller);
                        // Children of other types leave item null and are skipped below.
                        item = (BTCKeyValuePair) decoratorBuilder.draw(cacheKey,
                                urlHash,parentView, eleIndex, dialog);
                    }

                    if (item == null) {
                        continue;
                    }
                    // Per the inline comments, postfield pairs feed the map returned to the JS
                    // side and setvar pairs the locally kept map; a repeated key within one map
                    // keeps the later child's value.
                    if ("postfield".equals(childType)) {// 返回到js端
                        jsonMap.put(item.getKey(), item.getValue());
                    } else if ("setvar".equals(childType)) {// 本地保存
                        varMap.put(item.getKey(), item.getValue());
                    }
                }
                // Called once per transmission draw, even when both maps are empty.
                DrawerManager.putData(varMap, jsonMap);
            }
        } else if ("getinfo".equals(type)) {
            DrawerManager.resetMenu();
        }
        return null;
    }
}
