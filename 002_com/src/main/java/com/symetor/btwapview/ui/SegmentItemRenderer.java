/*
 * Draws one segment cell into the container the enclosing segment passes in, in one of three forms
 * picked by the onpick attribute: a select radio button, a go button, or a title radio button
 * followed by a content layout built from the cell's children. draw reads and resolves the
 * attributes into fields that the add methods then use. It returns something different per form:
 * the raw selected attribute for select, null for go, and the content layout or null otherwise.
 * The select and default forms require parentView to be a RadioGroup. Children are drawn through
 * renderers from BTCElementFactory; adjacent anchors are laid out side by side and segtoolbar
 * toolbars are pinned to the bottom.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * 普通Segment的segmentcell控件渲染器
 */
public class SegmentItemRenderer implements ElementRenderer {

    private ElementNode node;

    private Context context;

    private WapViewController pageContext;

    /**
     * These four are set from the node's attributes on each draw and read by the add methods, so
     * those must run after draw fills them; with no attributes they keep earlier values or stay
     * null.
     */
    private String onPickAction, title, value, selectedValue;

    public SegmentItemRenderer(Context context, ElementNode node,
                               WapViewController pageContext) {
        super();
        this.context = context;
        this.node = node;
        this.pageContext = pageContext;
    }

    @Override
    public Object draw(String mode,int action, View parentView, int layoutId,
                       Dialog dialog) {

        View btn = null;
        if (null != node) {
            HashMap<String, String> attributes = node.getParams();

            if (null != attributes) {
                // Title and value go through resolvePlaceholders, while onpick and selected are
                // kept exactly as written in the node.
                FormDataResolver resolver = new FormDataResolver(context, pageContext);

                // ! 读取有用的属性
                onPickAction = attributes.get("onpick");
                title = resolver.resolvePlaceholders(attributes
                        .get("title"));
                value = resolver.resolvePlaceholders(attributes
                        .get("value"));

                selectedValue = attributes.get("selected");
            }

            // 根据onpick的值绘制segment
            if ("select".equals(onPickAction)) {
                // ! 绘制onpick == select的segment
                addSelectRadio((RadioGroup) parentView);
                // Returns the raw selected attribute, so the segment drawing this cell can spot
                // the default cell when it equals "selected"; parentView must be a RadioGroup
                // here.
                return selectedValue;
            } else if ("go".equals(onPickAction)) {
                // ! 绘制onpick == go的segment
                addGoButton(mode,action,parentView,layoutId,dialog);
                // btn is never assigned, so the go form returns null.
                return btn;
            } else {
                // ! 绘制一般的segment(多RadioButton形式)
                return addTitleRadio((RadioGroup) parentView);
            }
        }

        return btn;
    }

    /**
     * 绘制onpick为go的Segment
     */
    private void addGoButton(String mode, int action, View parentView, int layoutId, Dialog dialog) {

        // Builds the button with the segmentCellGo style attribute, then overrides text color,
        // size, height and background from LayoutConfig and the go selector drawable.
        Button btn = new Button(context, null,
                R.attr.segmentCellGo);
        btn.setText(title);

        btn.setClickable(true);

        btn.setTextColor(context.getResources().getColor(LayoutConfig.footerTextColor));
        btn.setTextSize(DisplayUtils.convertTextSize(context, LayoutConfig.footerTextSize));
        btn.setHeight(LayoutConfig.footerHeight);
        btn.setGravity(Gravity.CENTER);
        btn.setBackgroundResource(R.drawable.selector_for_segmentcell_btn_go_bg);

        // Weight 1 with fill-parent width lets several go buttons placed in one horizontal row
        // share it.
        LinearLayout.LayoutParams btnLayoutLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, 1);

        // Only the first go child is drawn, with the caller's mode, action, layout id and dialog,
        // and its result must be a BTCRequest; with no go child the tag stays null.
        if (null != node.getChildren()) {
            // 取第一个go子元素作为按钮的请求
            for (ElementNode child : node.getChildren()) {
                if (null != child && "go".equals(child.getType())) {
                    ElementRenderer cannonicalElement = BTCElementFactory.create(context, child, pageContext);
                    BTCRequest req = (BTCRequest) cannonicalElement.draw(mode, action, parentView, layoutId, dialog);
                    btn.setTag(req);
                    break;
                }
            }
        }

        // 设置点击处理
        btn.setOnClickListener(new DomainActionHandler(context,pageContext).getItemClickListener());

        ((ViewGroup) parentView).addView(btn, btnLayoutLP);

    }

    /**
     * 添加onpick为select的RadioButton
     *
     * @param parentView
     */
    private void addSelectRadio(RadioGroup parentView) {
        // The button id is the absolute value of value's hashCode, so the group can find the
        // button by id: value "ab" gives 97*31+98 = 3105.
        int intValue = value.hashCode();
        if (0 > intValue) {
            intValue = (-intValue);
        }
        RadioButton radio = new RadioButton(
                context, null, R.attr.myStyle);
        radio.setText(title);

        // Text size and height use the tip settings from LayoutConfig, unlike the title form,
        // which uses the toolbar settings.
        radio.setTextColor(context.getResources().getColorStateList(R.color.color_for_segment_radiobtn));
        radio.setTextSize(DisplayUtils.convertTextSize(context, LayoutConfig.tipTextSize));
        radio.setHeight(LayoutConfig.tipHeight);
        radio.setGravity(Gravity.CENTER);

        radio.setId(intValue);
        radio.setClickable(true);

        // 将value作为tag保存在当前RadioButton
        radio.setTag(value);

        radio.setBackgroundResource(R.drawable.selector_for_segment_btn_bg);

        RadioGroup.LayoutParams btnLayoutLP = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.FILL_PARENT,
                RadioGroup.LayoutParams.FILL_PARENT, 1);

        parentView.addView(radio, btnLayoutLP);

    }

    /**
     * 添加标题RadioButton并绘制segmentcell的内容
     *
     * @param parentView
     * @return segmentcell的内容布局
     */
    private View addTitleRadio(RadioGroup parentView) {

        // Draws the tab button for this cell; its width is fixed to LayoutConfig.toolbarWidth
        // while weight 1 spreads the buttons over the group. The content layout is built
        // separately and returned for the caller to show.
        RadioButton radio = new RadioButton(context, null,
                R.attr.myStyle);
        radio.setText(title);
        radio.setTextColor(context.getResources().getColorStateList(R.color.color_for_segment_type_view_radiobtn));
        radio.setTextSize(DisplayUtils.convertTextSize(context, LayoutConfig.toolbarTextSize));

        radio.setHeight(LayoutConfig.toolbarHeight);
        radio.setWidth(LayoutConfig.toolbarWidth);
        radio.setGravity(Gravity.CENTER);

        radio.setClickable(true);

        // 绘制类型切换按钮
        radio.setBackgroundResource(R.drawable.segment_type_view_title_style);

        RadioGroup.LayoutParams btnLayoutLP = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.FILL_PARENT,
                RadioGroup.LayoutParams.FILL_PARENT, 1);

        parentView.addView(radio, btnLayoutLP);
        // 在绘制segmentcell内部的内容
        return buildChildren();
    }

    /**
     * 绘制segmentcell中单一内容
     *
     * @return 内容布局
     */
    private View buildChildren() {
        // Returns null with no node or a null child list, otherwise a vertical layout holding the
        // drawn children; every child is drawn in card mode with the navigate action, layout id 0
        // and no dialog, whatever draw itself was given.
        if (null == node) {
            return null;
        }
        List<ElementNode> childNodes = node.getChildren();
        LinearLayout lastContentLayout = null;
        if (null == childNodes) {
            return lastContentLayout;
        }

        lastContentLayout = new LinearLayout(context);

        lastContentLayout.setOrientation(LinearLayout.VERTICAL);
        lastContentLayout.setFocusable(true);
        lastContentLayout.setFocusableInTouchMode(true);
        lastContentLayout.requestFocus();
        lastContentLayout.setBackgroundResource(R.drawable.segment_frame_bg);

        ElementNode childNode = null;
        // 并列layout.
        LinearLayout parallel = null;
        // doesprevAdded is true while a run of adjacent anchors is being placed into the current
        // horizontal parallel row.
        boolean doesprevAdded = false;
        for (int index = 0; index < childNodes.size(); index++) {
            childNode = childNodes.get(index);
            if (null != childNode) {
                // be careful , not all views should be added to lastParent
                ElementRenderer cannonicalElement = BTCElementFactory.create(
                        context, childNode, pageContext);
                // Runs of adjacent anchors share one horizontal row; a lone anchor goes straight
                // into the vertical layout. For children [anchor A, anchor B, text T, anchor C]: A
                // sees anchor B next, opens a row and draws into it; B sees T next, joins the same
                // row and clears the flag; T goes into the vertical layout; C is last with the
                // flag clear, so it goes there too.
                if ("anchor".equals(childNode.getType())) {

                    if (index + 1 < node.getChildren().size()) {
                        // 判断下一个子节点(如果有)，是否也是anchor类型的元素。如果是，就是采用【横向】排列
                        ElementNode prevnode = node.getChildren().get(index + 1);

                        // A null next child is treated like a non-anchor child.
                        if (null != prevnode && "anchor".equals(prevnode.getType())) {
                            // 前一个，是否也是顺位的anchor节点
                            if (!doesprevAdded) {
                                // A new row is opened only at the start of a run, so later anchors
                                // in the same run reuse parallel.
                                parallel = new LinearLayout(context);
                                parallel.setOrientation(LinearLayout.HORIZONTAL);
                                lastContentLayout.addView(parallel);
                            }
                            cannonicalElement.draw(FormDataResolver.MODE_CARD,
                                    FormDataResolver.ACTION_NAVIGATE, parallel, 0, null);

                            doesprevAdded = true;
                        } else {
                            if (!doesprevAdded) {
                                // 前面没有并列布局，直接添加
                                cannonicalElement.draw(FormDataResolver.MODE_CARD,
                                        FormDataResolver.ACTION_NAVIGATE, lastContentLayout, 0, null);
                            } else {

                                // 再draw 目前这个进去

                                cannonicalElement.draw(FormDataResolver.MODE_CARD,
                                        FormDataResolver.ACTION_NAVIGATE, parallel, 0, null);
                            }

                            // recover to init state
                            doesprevAdded = false;
                        }
                    } else {
                        // 是最后一个节点. 如果上次动过布局，布局就存在.
                        if (!doesprevAdded) {
                            // As the last child, this anchor goes into the vertical layout unless
                            // it closes an open run, in which case it is drawn into parallel
                            // below.
                            cannonicalElement.draw(FormDataResolver.MODE_CARD,
                                    FormDataResolver.ACTION_NAVIGATE, lastContentLayout, 0, null);
                        } else {

                            // 再draw 目前这个进去
                            cannonicalElement.draw(FormDataResolver.MODE_CARD,
                                    FormDataResolver.ACTION_NAVIGATE, parallel, 0, null);
                        }
                    }
                } else if ("toolbar".equals(childNode.getType())) {
                    // Toolbar children are drawn only when their type attribute is segtoolbar;
                    // missing params, a blank type or any other type skip the child, though its
                    // renderer was already created.
                    HashMap<String, String> attrs = childNode.getParams();
                    if (null == attrs || attrs.isEmpty()) {
                        continue;
                    }
                    String type = attrs.get("type");
                    if (BtwapUtils.isEmpty(type)) {
                        continue;
                    }
                    if ("segtoolbar".equals(type)) {
                        LinearLayout toolBarLayout = new LinearLayout(context);

                        toolBarLayout.setOrientation(LinearLayout.VERTICAL);

                        cannonicalElement.draw(FormDataResolver.MODE_CARD,
                                FormDataResolver.ACTION_NAVIGATE, toolBarLayout, 0, null);
                        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                                0);
                        // Margins are in pixels: 20 below the toolbar.
                        toolbarParams.setMargins(0, 0, 0, 20);

                        // 在toolbar前补一个占位view
                        View fillView = new View(context);
                        // The zero-height filler with weight 1 takes the layout's leftover height,
                        // pushing the toolbar added after it to the bottom of the content.
                        LinearLayout.LayoutParams fillViewParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT, 0, 1);
                        lastContentLayout.addView(fillView, fillViewParams);
                        lastContentLayout.addView(toolBarLayout, toolbarParams);
                    }

                } else {
                    // Any child that is neither an anchor nor a toolbar is drawn straight into the
                    // vertical layout.
                    cannonicalElement.draw(FormDataResolver.MODE_CARD,
                            FormDataResolver.ACTION_NAVIGATE, lastContentLayout, 0, null);
                }
            }
        }

        // Null only when the child list is null; a list with only skipped or null children still
        // gives an empty framed layout.
        return lastContentLayout;
    }
}
