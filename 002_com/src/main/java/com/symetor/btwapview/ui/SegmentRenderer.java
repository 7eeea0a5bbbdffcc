/*
 * Draws a segment node in one of three styles chosen by the onpick attribute of its first
 * segmentcell child: a horizontal row of go cells, a RadioGroup of select cells whose tag follows
 * the checked value, or a row of tab buttons that swaps a content layout shown under them. Cells
 * are drawn by renderers from BTCElementFactory into containers built here. In the tab style each
 * cell returns its content layout, kept in segmentLayouts in button order. The per-button check
 * listeners then share selectedIndex, radioGroup and tagRegistry to swap the layout and record the
 * shown view. draw always returns null and draws nothing when the node, its children or its params
 * are null.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.SessionProxy;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通的segment组件渲染器
 */
public class SegmentRenderer implements ElementRenderer {
    /**
     * 各选项卡对应的内容布局集合
     */
    private List<LinearLayout> segmentLayouts;
    /**
     * 容器控件
     */
    private RadioGroup radioGroup;
    /**
     * 当前选中的RadioButton索引
     */
    private int selectedIndex = -1;

    private ElementNode node;

    private Context context;

    private WapViewController pageContext;

    /**
     * 记录控件id与当前内容视图
     */
    private SessionProxy tagRegistry;

    /**
     * segment类型组件
     */
    private RadioGroup segmentGroup;

    /**
     * segment的name属性
     */
    private String segmentName;

    public SegmentRenderer(Context context, ElementNode node, WapViewController pageContext) {
        super();
        this.context = context;
        this.node = node;
        this.pageContext = pageContext;
        // One SessionProxy is kept for the renderer's lifetime, since switchSegment and
        // refreshTags read back the content view stored in it.
        this.tagRegistry = new SessionProxy(pageContext);
    }

    @Override
    public Object draw(String mode, int action, View parentView, int layoutId,
                       Dialog dialog) {
        // 要先得到子控件的onpick值，才能选择绘制哪种segment组件
        String onpick = null;

        if (null != node && null != node.getChildren() && null != node.getParams()) {

            // The name is used only by the select style, for the group id and its SessionProxy
            // entry.
            segmentName = node.getParams().get("name");

            // Only the first segmentcell child decides the style; the loop stops there even if its
            // params are null, which leaves onpick null and picks the radio style.
            for (ElementNode childNode : node.getChildren()) {
                if (null != childNode && "segmentcell".equals(childNode.getType())) {
                    HashMap<String, String> map = childNode.getParams();
                    if (null != map) {
                        onpick = map.get("onpick");
                    }
                    break;
                }
            }

            if ("go".equals(onpick)) {
                // 绘制onpick==go的segment
                drawGoSegments(mode, action, parentView, layoutId, dialog);
            } else if ("select".equals(onpick)) {
                // 绘制onpick==select的segment
                drawSelectSegments(mode, action, parentView, layoutId, dialog);
            } else {
                // 绘制一般的segment(多按钮可选择类型)
                drawRadioSegments(mode, action, parentView, layoutId, dialog);
            }
        }
        return null;
    }

    /**
     * 绘制onpick==go的segment
     */
    private void drawGoSegments(String mode, int action, View parentView,
                                int layoutId, Dialog dialog) {
        // The row's height is LayoutConfig.footerHeight, the same height each go cell sets on its
        // button.
        LinearLayout goSegmentCellLayout = new LinearLayout(context);
        LinearLayout.LayoutParams goSegmentCellLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                LayoutConfig.footerHeight);
        goSegmentCellLayout.setLayoutParams(goSegmentCellLayoutParams);
        goSegmentCellLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (ElementNode childNode : node.getChildren()) {
            if (null != childNode && "segmentcell".equals(childNode.getType())) {
                ElementRenderer cannonicalElement = BTCElementFactory
                        .create(context, childNode, pageContext);
                // Each cell draws into the horizontal row, not into parentView, and the row is
                // added only after all cells are in it.
                cannonicalElement.draw(mode, action, goSegmentCellLayout, layoutId, dialog);
            }
        }

        ((ViewGroup) parentView).addView(goSegmentCellLayout);
    }

    /**
     * 绘制onpick==select的segment
     */
    private void drawSelectSegments(String mode, int action, View parentView,
                                    int layoutId, Dialog dialog) {
        // The id is the absolute value of the name's hashCode, so two names with equal hashes
        // collide; a null name gives id 0. Integer.MIN_VALUE stays negative after negation.
        int intValue = null == segmentName ? 0 : segmentName.hashCode();
        if (0 > intValue) {
            intValue = (-intValue);
        }
        segmentGroup = new RadioGroup(context);
        segmentGroup.setOrientation(LinearLayout.HORIZONTAL);
        segmentGroup.setId(intValue);
        segmentGroup.setBackgroundResource(R.drawable.btn_segment_bg_default);
        // Only a non-null name is recorded, so the id 0 used for a null name is never put into
        // SessionProxy.
        SessionProxy sp = new SessionProxy(pageContext);
        if (null != segmentName) {
            sp.putIntEntry(segmentName, intValue);
        }

        int selIndex = 0;

        // 循环绘制
        for (int i = 0; i < node.getChildren().size(); i++) {
            ElementNode childNode = node.getChildren().get(i);

            if (null != childNode && "segmentcell".equals(childNode.getType())) {

                ElementRenderer cannonicalElement = BTCElementFactory.create(context, childNode, pageContext);
                // Dividers sit between buttons, so a cell's button index is the child count before
                // it is drawn: for cells A, B, C the buttons land at 0, 2 and 4 with dividers at 1
                // and 3, and a selected C gives selIndex 4.
                int cellIndex = segmentGroup.getChildCount();
                String isDefault = (String) cannonicalElement.draw(mode, action, segmentGroup, layoutId, dialog);
                if ("selected".equals(isDefault)) {
                    // 子控件索引为绘制该segmentCell前segmentGroup中的子控件数
                    selIndex = cellIndex;
                }
                // The divider test uses position among all children, so no divider follows the
                // last child, but one does follow a cell whose later siblings are not cells.
                if (i < node.getChildren().size() - 1) {
                    // 添加segmentCell之间的分割线
                    ImageView dividedLine = new ImageView(context);
                    dividedLine.setPadding(0, 3, 0, 3);
                    dividedLine.setBackgroundResource(R.drawable.btn_segment_divided_line);
                    LinearLayout.LayoutParams dividedLineLP = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                    dividedLineLP.gravity = Gravity.CENTER;
                    segmentGroup.addView(dividedLine, dividedLineLP);
                }
            }
        }

        // selIndex starts at 0 and is only set to a child index, so it can't be negative here;
        // with no cells drawn, getChildAt returns null and the cast below fails.
        if (0 > selIndex) {
            selIndex = 0;
        }
        // The child at selIndex is cast to RadioButton, which holds when each cell adds exactly
        // one RadioButton before its divider.
        RadioButton seg = (RadioButton) segmentGroup.getChildAt(selIndex);
        seg.setChecked(true);

        // The group's tag starts as the checked button's tag, its value string, and the listener
        // below keeps it in step with later checks.
        segmentGroup.setTag(segmentGroup.getChildAt(selIndex).getTag());
        segmentGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int radioButtonId) {
                        // The checked button is looked up from parentView by id, which works
                        // because segmentGroup is added to parentView below, before any user
                        // check.
                        RadioButton rb = (RadioButton) parentView.findViewById(radioButtonId);
                        // tag是选中项的value字符串
                        String value = (String) rb.getTag();
                        segmentGroup.setTag(value);
                    }
                });

        ((ViewGroup) parentView).addView(segmentGroup);
    }

    /**
     * 为RadioButton绑定监听器
     *
     * @param rb
     */
    private void bindCheckListener(RadioButton rb) {
        // Fires on both check and uncheck of any tab button; the scan below finds whichever button
        // is now checked instead of relying on checkBox.
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton checkBox,
                                         boolean isChecked) {
                // Every radioGroup child is cast to RadioButton, and index j is later used in
                // segmentLayouts, so button j must belong to the j-th cell drawn.
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    RadioButton radio = (RadioButton) radioGroup.getChildAt(j);
                    if (radio.isChecked()) {
                        selectedIndex = j;
                    }
                }
                switchSegment((ViewGroup) radioGroup.getParent());
            }

        });
    }

    /**
     * 切换选择
     *
     * @param parentView
     */
    private void switchSegment(ViewGroup parentView) {
        // Every child of the tab container other than the RadioGroup is treated as shown content
        // and removed before the chosen layout is added.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (!(parentView.getChildAt(i) instanceof RadioGroup)) {
                parentView.removeView(parentView.getChildAt(i));
            }
        }
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // selectedIndex picks the layout at the same position as the checked button.
        parentView.addView(segmentLayouts.get(selectedIndex), contentParams);
        // ! 成功切换后要设置当前视图，就将当前容器设置为现在展现的视图.
        tagRegistry.setContentView(segmentLayouts.get(selectedIndex));
        refreshTags();

        System.gc();
    }

    /**
     * radio类型segment的绘制
     */
    private void drawRadioSegments(String mode, int action, View parentView,
                                   int layoutId, Dialog dialog) {
        // segmentLayouts and radioGroup are fields because the check listeners and switchSegment
        // use them after this method returns.
        segmentLayouts = new ArrayList<LinearLayout>();
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        // Padding of tabWidth on both sides insets the tab buttons, and the bottom margin
        // tabOffset separates them from the content.
        radioGroup.setPadding(LayoutConfig.tabWidth, 0,
                LayoutConfig.tabWidth, 0);
        LinearLayout.LayoutParams radioGroupParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        radioGroupParams.bottomMargin = LayoutConfig.tabOffset;

        LinearLayout segmentCell;
        // 也是只能绘制segmentcell类型的segment
        for (int i = 0; i < node.getChildren().size(); i++) {
            ElementNode childNode = node.getChildren().get(i);

            if (null != childNode && "segmentcell".equals(childNode.getType())) {
                ElementRenderer cannonicalElement = BTCElementFactory.create(context, childNode, pageContext);
                // Each cell adds its title button to radioGroup and returns its content layout,
                // which may be null when the cell has no children; an empty layout stands in then.
                segmentCell = (LinearLayout) cannonicalElement.draw(mode, action, radioGroup, layoutId, dialog);
                if (null == segmentCell) {
                    segmentCell = new LinearLayout(context);
                }
                // 将子控件添加到缓存的列表
                segmentLayouts.add(segmentCell);
            }
        }

        // 添加选项卡按钮组
        ((ViewGroup) parentView).addView(radioGroup, radioGroupParams);
        // 添加完成后，默认选择第一个
        RadioButton defaultButton = (RadioButton) radioGroup.getChildAt(0);
        // The first button is checked before any listener is bound, so this does not call
        // switchSegment; layout 0 is therefore added and recorded by hand right after.
        defaultButton.setChecked(true);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        ((ViewGroup) parentView).addView(segmentLayouts.get(0), contentParams);

        // ! 第一次展示要给segment内容所在的父容器设置tag.
        tagRegistry.setContentView(segmentLayouts.get(0));
        // Runs after the content view is set, so the lookups search the layout now shown.
        refreshTags();

        // 为每个选项卡单独设置监听
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radio = (RadioButton) radioGroup.getChildAt(i);
            bindCheckListener(radio);
        }
    }

    /**
     * 内容部分页面切换时，遍历已登记的控件并读取其tag.
     */
    private void refreshTags() {
        // Walks the name-to-id entries returned by getIntEntries and looks each id up inside the
        // current content view, reading the tag of any TextView found; with no content view
        // nothing is looked up.
        for (Map.Entry<String, Integer> me : tagRegistry.getIntEntries().entrySet()) {
            View registedView = null;
            if (null != tagRegistry.getContentView()) {
                registedView = tagRegistry.getContentView().findViewById(me.getValue());
                if (registedView instanceof TextView) {
                    TextView tv = (TextView) registedView;
                    Object tag = tv.getTag();
                }
            }
        }
    }
}
