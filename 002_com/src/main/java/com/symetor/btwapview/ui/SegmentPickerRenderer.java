/*
 * Draws a tappable row showing the chosen option of a picker node, and when tapped opens a
 * TransferSelector dialog listing the node's option children. Options are built by drawing each
 * option child through a BTCElementFactory renderer, which must return a VariableEntry. The row
 * shows the first option's text or the one marked selected, and its tag holds that option's value.
 * Both at draw time and on each later pick, the chosen option's variable map is passed to
 * FormDataResolver.fillFormValues in card mode. The view's id is derived from the name attribute
 * and recorded through SessionProxy; draw always returns null and draws nothing without children,
 * params or a name.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.VariableEntry;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.listener.DisplayUtils;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下拉选择控件渲染器
 */
public class SegmentPickerRenderer implements ElementRenderer {

    /**
     * picker的键，其hashCode作为展示控件的id.
     */
    private String name;

    /**
     * 节点信息
     */
    private ElementNode node;

    /**
     * 页面控制器
     */
    private WapViewController pageContext;

    /**
     * 展示选中值的view
     */
    private TextView valueView;

    /**
     * 上下文
     */
    private Context context;

    /**
     * option列表
     */
    private List<VariableEntry> options;

    /**
     * 默认选中项索引
     */
    private int selectedIndex = 0;

    /**
     * 选择对话框
     */
    private TransferSelector pickerDialog;

    public SegmentPickerRenderer(Context ctx, ElementNode nd, WapViewController pageContext) {
        super();
        this.context = ctx;
        node = nd;
        this.pageContext = pageContext;
    }

    @Override
    public Object draw(String mode, int action, View parentView, int layoutId,
                       Dialog dialog) {

        if (null == node || null == node.getChildren()) {
            return null;
        }
        final HashMap<String, String> attributes = node.getParams();
        if (null == attributes || null == attributes.get("name")) {
            return null;
        }
        final LinearLayout wrapper = new LinearLayout(context);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);

        valueView = new TextView(context);
        valueView.setTextColor(context.getResources().getColor(LayoutConfig.buttonLayoutId));
        valueView.setTextSize(DisplayUtils.convertTextSize(context, LayoutConfig.captionTextSize));
        valueView.setHint(R.string.btw_segment_hint);
        valueView.setHintTextColor(context.getResources().getColor(R.color.index_font_color));
        valueView.setGravity(Gravity.CENTER_VERTICAL);

        // The drawable needs explicit bounds because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, uses the bounds as given.
        Drawable rDrawable = context.getResources().getDrawable(R.drawable.detail);
        rDrawable.setBounds(0, 0, rDrawable.getMinimumWidth(), rDrawable.getMinimumHeight());
        valueView.setCompoundDrawables(null, null,
                rDrawable, null);

        name = attributes.get("name");

        // The id is the absolute value of name's hashCode, for example name "ab" gives 3105, and
        // the name-to-id pair goes to SessionProxy.putIntEntry.
        int iname = name.hashCode();
        if (0 > iname) {
            iname = -iname;
        }
        valueView.setId(iname);
        SessionProxy sp = new SessionProxy(pageContext);
        sp.putIntEntry(name, iname);

        // 解析option子节点
        options = new ArrayList<VariableEntry>();
        // Only non-null option children count, and entries whose renderer returns null are
        // dropped, so list indexes can differ from child positions.
        for (ElementNode option : node.getChildren()) {
            if (null != option && "option".equals(option.getType())) {

                ElementRenderer e = BTCElementFactory.create(context, option, pageContext);
                VariableEntry entry = (VariableEntry) e.draw(mode, action, parentView, layoutId, dialog);
                if (null != entry) {
                    options.add(entry);
                }
            }
        }
        // 产生新的数据结构
        List valueList = new ArrayList();
        String tempValue = "";
        // 填入选择空间的数据，但不是一定要选中这一项
        if (null != options && options.size() > 0) {
            int optNum = options.size();
            for (int h = 0; h < optNum; h++) {
                // 处理值集合，用于下拉展示
                HashMap map = new HashMap();
                String value = options.get(h).getText();
                map.put("value", value);
                map.put("varMap", options.get(h)
                        .getVarMap());

                valueList.add(map);

                // The first option's text shows by default; any later option named selected
                // replaces it and sets selectedIndex, so with several the last wins. For [A,
                // B(selected), C] the row shows B and selectedIndex is 1; selectedIndex is never
                // reset between draws.
                if (h == 0) {
                    tempValue = value;
                    valueView.setText(tempValue);
                }

                // selected也设置它了
                if ("selected".equals(options.get(h).getName())) {
                    selectedIndex = h;
                    tempValue = value;
                    valueView.setText(tempValue);
                }
            }
        }

        // 添加点击事件，弹出选择对话框
        final List<VariableEntry> optionList = options;
        // With no option children, options is empty and nothing is selected.
        VariableEntry selected = optionList.isEmpty() ? null : (optionList.get(selectedIndex));
        // Applying the selected option's variable map now makes linked fields match the initial
        // choice before any tap; the tag keeps the option's value while the text shows its text.
        if (null != selected) {
            // ! selected也触发关联内容更新
            if (null != selected.getVarMap()) {
                FormDataResolver resolver = new FormDataResolver(
                        context, pageContext);
                resolver.fillFormValues(selected.getVarMap(),
                        FormDataResolver.MODE_CARD);
            }
            String selValue = selected.getValue();
            valueView.setTag(selValue);
        }
        wrapper.setClickable(true);
        wrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused, so setData, setPosition and the
                // listener are set only once, from the options and selectedIndex of this draw.
                if (null == pickerDialog) {
                    pickerDialog = new TransferSelector(false);
                    pickerDialog.setData(extractValues(optionList), optionList);
                    // 设置默认选中项
                    pickerDialog.setPosition(selectedIndex);
                    pickerDialog.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

                        @Override
                        public void onItemSelected(String value, Object option) {
                            // 激活关联
                            valueView.setText(value);

                            // Same update as at draw time: the shown text, linked fields via the
                            // variable map, and the tag set to the picked option's value.
                            VariableEntry selected = (VariableEntry) option;
                            if (null != selected) {
                                // ! selected也触发关联内容更新
                                if (null != selected.getVarMap()) {
                                    FormDataResolver resolver = new FormDataResolver(
                                            context, pageContext);
                                    resolver.fillFormValues(
                                            selected.getVarMap(),
                                            FormDataResolver.MODE_CARD);
                                }
                                String selValue = selected.getValue();
                                valueView.setTag(selValue);
                            }
                        }

                    });
                }
                pickerDialog.show(context,
                        valueView);
            }

        });

        ViewGroup.LayoutParams cellLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapper.addView(valueView, cellLP);

        ((ViewGroup) parentView).addView(wrapper);
        // The wrapper is added to parentView directly, so nothing is returned to the caller.
        return null;
    }

    /**
     * 从option集合中抽出字符串列表，添加到dialog.
     *
     * @param options
     * @return 字符串列表
     */
    private List<String> extractValues(List<VariableEntry> options) {
        // Texts are taken in list order, so index i of the result labels optionList entry i, which
        // setData receives alongside it; null or empty input gives an empty list.
        List<String> result = new ArrayList<String>();
        if (null != options && options.size() > 0) {
            for (int i = 0, c = options.size(); i < c; i++) {
                result.add(options.get(i).getText());
            }
        }
        return result;
    }

}
