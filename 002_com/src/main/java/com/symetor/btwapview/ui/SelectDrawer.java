/*
 * Turns a select element into a VariableEntry rather than a view. The value param, with
 * placeholders resolved by FormDataResolver, becomes the entry's value, the selected param its
 * name, and a text child its display text. Setvar children are drawn through BTCElementFactory
 * into key/value pairs gathered as its var map. The caller receives the entry as draw's return
 * value.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.BTCKeyValuePair;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.VariableEntry;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.HashMap;

/**
 * 描述:该类主要是处理wcp自定义的的\<select\>
 */
public class SelectDrawer implements ElementRenderer {

    /** 上下文对象 */
    private Context context;

    /** 页面元素结点 */
    private ElementNode node;

    private WapViewController controller;

    public SelectDrawer(Context context, ElementNode node,
                        WapViewController controller) {
        this.context = context;
        this.node = node;
        this.controller = controller;
    }

    @Override
    public Object draw(String cacheKey, int urlHash,View parentView,
                       int eleIndex, Dialog dialog) {
        if (node == null || node.getParams() == null) {
            return null;
        }

        // value属性
        String value = node.getParams().get("value");
        // Without a value param no entry is produced, even when name, text or setvar children are
        // present.
        if (value == null) {
            return null;
        }

        // 临时保存页面数据对象
        VariableEntry variableEntry = new VariableEntry();
        // selected属性
        String name = node.getParams().get(
                "selected");
        if (name != null) {
            // 设置selected属性
            variableEntry.setName(name);
        }

        FormDataResolver resolver = new FormDataResolver(context, controller);
        variableEntry.setValue(resolver.resolvePlaceholders(value));

        // select标签中是否含有子节点
        if (node.getChildren() == null) {
            // With no children the entry is returned with only value and, if given, name set; no
            // var map is attached.
            return variableEntry;
        }
        // 保存send中参数的map
        HashMap<String, String> sendData = new HashMap<String, String>();
        // select中的子标签
        BTCKeyValuePair postField = null;

        // If several text children appear, the last one sets the text; a setvar child's pair is
        // keyed by what its renderer returns, so a repeated key keeps the later value.
        for (ElementNode child : node.getChildren()) {
            if (child == null) {
                continue;
            }

            // 是否定义有文字标签，即\<select\>展示在界面上的文字内容
            if ("textNode".equals(child.getType())) {
                // 如果包含有文字标签，替换文字占位符
                variableEntry.setText(resolver.resolvePlaceholders(child.getText()));

            } else if ("setvar".equals(child.getType())) {
                ElementRenderer builder = BTCElementFactory.create(context,
                        child, controller);
                // 使用工厂类返回渲染器
                postField = (BTCKeyValuePair) builder.draw(cacheKey, urlHash,
                        parentView, eleIndex, dialog);
            }

            if (postField != null) {
                sendData.put(postField.getKey(), postField.getValue());
            }
        }

        // 设置发送数据
        variableEntry.setVarMap(sendData);
        return variableEntry;
    }
}
