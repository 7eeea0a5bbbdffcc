/*
 * Renders one list-section element node into Android views inside a container the caller supplies.
 * draw reads the node's title, line and styles attributes and adds a caption or a section header.
 * It then picks one layout routine from the first cell or optioncell child and, for cells, that
 * child's type attribute. Each routine builds LinearLayout rows and hands child nodes to renderers
 * from BTCElementFactory. Taps lead to input binding, a TransferSelector picker,
 * DomainActionHandler requests, activity launches or toggle writes into the controller's params.
 * lineStyle and styles are set by draw and read by every routine, so draw must run first; the
 * formatter and picker fields also outlive a single call.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.base.CcbApplication;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.PageElement;
import com.symetor.btwapview.domain.VariableEntry;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.mobile.shake.ShakeForMobileBankActivity;
import com.symetor.scan.ScanVolidateBtwActivity;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 列表单元渲染器
 */
public class CellViewDrawer implements ElementRenderer {

    private Context context;
    /**
     * Section node whose children are the cells. Every drawing and measuring method walks its
     * child list, and draw only proceeds when that list is non-null.
     */
    private ElementNode node;
    /**
     * Controller handed to every child renderer, FormDataResolver and DomainActionHandler.
     * bindInputView reads its pageStack, and the toggle rows write into its params map.
     */
    private WapViewController formState;

    /**
     * Built on the first tap that reaches the picker branch of bindInputView and then kept for the
     * life of this drawer. Later taps skip construction and only call show.
     */
    private TransferSelector picker;

    /**
     * Replaced at the start of draw and again inside both measure methods whenever they meet text.
     * The radio-list handlers in drawListItems use whichever instance the field holds when they
     * run.
     */
    private FormDataResolver formatter;

    // cell的分割线风格(solid, dotted)
    private String lineStyle;

    /**
     * Raw styles attribute of the section. The value "right" gives the left column all remaining
     * width and pushes right-hand content to the right edge. The value is also copied into each
     * left node's attributes for its renderer.
     */
    private String styles;

    /**
     * Only stores references. No view is created until draw is called, and the draw call supplies
     * the target container.
     */
    public CellViewDrawer(Context context, ElementNode node, WapViewController formState) {
        this.context = context;
        this.node = node;
        this.formState = formState;
    }

    /**
     * Entry point of the renderer: adds a heading, then delegates to exactly one layout routine,
     * or to none. contentView must be a ViewGroup because every branch casts it to add children.
     * The method returns null on every path, so callers get no value back from a section.
     */
    @Override
    public Object draw(final String bizSessionId, final int depth, final View contentView, final int row, final Dialog inputDialog) {

        // When the node or its child list is null, nothing is added. The draw* routines rely on
        // this check for a non-null child list.
        if (node != null && node.getChildren() != null) {

            // Made before the title is resolved. It stays in the field so the radio handlers
            // created later in drawListItems can fill form values with it.
            formatter = new FormDataResolver(context, formState);

            String title = null;

            // 获取root结点的属性
            HashMap<String, String> attributes = node.getAttributes();
            // A node without attributes leaves title, lineStyle and styles null. A null lineStyle
            // makes every routine fall back to solid backgrounds and separators.
            if (attributes != null) {
                title = attributes.get("title");
                lineStyle = attributes.get("line");
                styles = attributes.get("styles");
            }

            // 绘制标题
            if (title == null) {
                // With no title, only the first sectionheaderview child is rendered, placed
                // between two 4-pixel-high spacer views added straight to contentView. Any later
                // header children are ignored because of the break.
                for (ElementNode child : node.getChildren()) {
                    if (child != null && (child.getName().equals("sectionheaderview"))) {
                        // 添加上边的边框
                        View headerLineView = new View(context);
                        headerLineView.setLayoutParams(new ViewGroup.LayoutParams(
                                LayoutParams.FILL_PARENT, 4));
                        ((ViewGroup) contentView).addView(headerLineView);

                        // 解析节点
                        ElementRenderer mapDrawer = BTCElementFactory.create(
                                context, child, formState);
                        mapDrawer.draw(bizSessionId, depth, contentView, row, inputDialog);

                        // 添加下边的边框
                        View headerLineView2 = new View(context);
                        headerLineView2.setLayoutParams(new ViewGroup.LayoutParams(
                                LayoutParams.FILL_PARENT, 4));
                        ((ViewGroup) contentView).addView(headerLineView2);

                        break;
                    }
                }
            } else {
                // A title takes priority over any sectionheaderview child. Its placeholders are
                // resolved by the formatter first, and it is shown in a plain TextView. Its colour
                // comes from LayoutConfig.buttonLayoutId and its text size from DisplayUtils
                // applied to LayoutConfig.captionTextSize.
                TextView captionText = new TextView(context);
                captionText.setText(formatter.resolvePlaceholders(title));
                captionText.setTextColor(context.getResources().getColor(
                        LayoutConfig.buttonLayoutId));
                captionText.setTextSize(DisplayUtils.textSizeFor(context,
                        LayoutConfig.captionTextSize));
                ((ViewGroup) contentView).addView(captionText);
            }

            // 不同的布局调用不同的渲染方式
            boolean containNormal = false;
            // The scan stops at the first non-null child that is a cell or an optioncell. At most
            // one of the two flags can be true, and that child alone decides the layout. For
            // example, children [optioncell, cell] render as toggle rows, and the cell is ignored
            // by the dispatch.
            boolean containSelect = false;
            HashMap<String, String> desCell = null;
            for (ElementNode child : node.getChildren()) {
                if (child == null) {
                    continue;
                }
                // 主要用于文本渲染
                if ("cell".equals(child.getName())) {
                    containNormal = true;
                    desCell = child.getAttributes();
                    break;
                } else if ("optioncell".equals(child.getName())) { // togglebutton控件
                    containSelect = true;
                    break;
                }
            }
            // Dispatch on the first cell's type attribute: view, link, onclick and normal each
            // select their own routine, and any other or missing type goes to drawListItems. When
            // the first cell has no attributes, desCell is null and nothing is drawn below the
            // heading.
            if (containNormal && !containSelect) {
                if (desCell != null) {
                    if ("view".equals(desCell.get("type"))) {
                        drawCells(bizSessionId, depth, contentView, row, inputDialog);
                    } else if ("link".equals(desCell.get("type"))) {
                        drawLinkCells(bizSessionId, depth, contentView, row,
                                inputDialog);
                    } else if ("onclick".equals(desCell.get("type"))) { // 点击类型的cell,只支持图片，单选文本，类似列表
                        drawClickCells(bizSessionId, depth, contentView, row,
                                inputDialog);
                    } else if ("normal".equals(desCell.get("type"))) { // 普通文本cell
                        drawNormalCells(bizSessionId, depth, contentView, row,
                                inputDialog);
                    } else { // 默认是点击类型的cell,只支持图片，单选文本
                        drawListItems(bizSessionId, depth, contentView, row, inputDialog);
                    }
                }
            } else if (containSelect && !containNormal) {
                // Reached only when an optioncell came before any cell. Children of other kinds
                // are skipped inside the routine.
                drawToggleOptions(bizSessionId, depth, contentView, row, inputDialog);
            }
        }
        return null;
    }


    /**
     * 方式1：list项或者是简单的项，但不是可点击打开另一个的项
     */
    private void drawCells(final String bizSessionId, final int depth, final View contentView,
                           final int row, final Dialog inputDialog) {
        // Builds one vertical block with a row per cell child. Each row holds left/right column
        // pairs and any other children, and a separator line sits between rows. Tapping a left
        // column runs drawInputCells for that cell.
        List<ElementNode> rageList = node.getChildren();
        if (rageList != null) {
            int rageSize = rageList.size();

            // The outer block's bottom background follows lineStyle: the dotted drawable only when
            // line is "dotted", otherwise the solid one.
            LinearLayout la = new LinearLayout(context);
            la.setOrientation(LinearLayout.VERTICAL);
            if ("dotted".equals(lineStyle)) {
                la.setBackgroundResource(R.drawable.preference_single_normal_bottom_dotted);
            } else {
                la.setBackgroundResource(R.drawable.preference_single_normal_bottom_solid);
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            String func = null;
            // Measured once for the whole section before any row is built. It is the widest line
            // of left-column text across all cells, and tip and account rows subtract their own
            // left width from it.
            int leftTextLen = measureLeftTextWidth();
            int tipLen = 0;
            // i counts every child of the section, not only cells. The separator test at the
            // bottom of this loop therefore compares against the total child count.
            for (int i = 0; i < rageSize; i++) {
                final ElementNode element = rageList.get(i);
                if (element == null || !"cell".equals(element.getName())) {
                    continue;
                }
                HashMap<String, String> param = element.getAttributes();
                if (param != null) {
                    // func is read per cell from its function attribute. message, tip and account
                    // change what is written into the children's attributes below.
                    func = param.get("function");
                }

                // Row container. Dotted sections get only top and bottom padding, and solid
                // sections get LayoutConfig.gapD on all four sides. The minimum height is
                // LayoutConfig.thumbWidth.
                LinearLayout sh = new LinearLayout(context);
                sh.setOrientation(LinearLayout.VERTICAL);
                sh.setGravity(Gravity.CENTER_VERTICAL);
                if ("dotted".equals(lineStyle)) {
                    sh.setPadding(0, LayoutConfig.gapD, 0, LayoutConfig.gapD);
                } else {
                    sh.setPadding(LayoutConfig.gapD, LayoutConfig.gapD,
                            LayoutConfig.gapD, LayoutConfig.gapD);
                }
                sh.setMinimumHeight(LayoutConfig.thumbWidth);
                la.addView(sh, layoutParams2);
                sh.setClickable(true);

                List<ElementNode> elementList = element.getChildren();
                if (elementList != null) {
                    int size = elementList.size();

                    LinearLayout lay = null;
                    for (int j = 0; j < size; j++) {
                        ElementNode child = elementList.get(j);
                        if (child == null) {
                            continue;
                        }

                        // A left child starts a horizontal pair container. The left column (sh0)
                        // is added first, and a right column (sh1) is added only when the very
                        // next child is a right node.
                        if ("left".equals(child.getName())) {
                            lay = new LinearLayout(this.context);
                            lay.setOrientation(LinearLayout.HORIZONTAL);

                            sh.addView(lay, layoutParams2);

                            LinearLayout sh0 = new LinearLayout(this.context);
                            HashMap<String, String> leftAls = child.getAttributes();
                            if (leftAls != null && "top".equals(leftAls.get("align"))) {
                                sh0.setGravity(Gravity.TOP);
                            } else {
                                sh0.setGravity(Gravity.CENTER_VERTICAL);
                            }
                            sh0.setOrientation(LinearLayout.VERTICAL);
                            if ("right".equals(styles)) {
                                lay.addView(sh0, new LayoutParams(0,
                                        LayoutParams.MATCH_PARENT, 1.0f));
                            } else {
                                lay.addView(sh0, new LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.MATCH_PARENT));
                            }

                            // 绑定输入事件(仅仅绑定到左边容器)
                            sh0.setOnClickListener(new View.OnClickListener() {
                                // Only the left column receives this listener, so taps on the
                                // right column or on other children of the row do not start input
                                // binding. The element captured is this cell, and drawInputCells
                                // searches its right child for a control.
                                @Override
                                public void onClick(View v) {
                                    drawInputCells(bizSessionId, depth, contentView, row,
                                            inputDialog, element);
                                }
                            });

                            // Attributes are written into the node's own map before
                            // BTCElementFactory creates the renderer, so the renderer can read
                            // styles and, for message cells, the function. A node without
                            // attributes gets a fresh map here instead.
                            HashMap<String, String> positionAttribs = child.getAttributes();
                            if (positionAttribs == null) {
                                positionAttribs = new HashMap<String, String>();
                            }
                            positionAttribs.put("styles", styles);
                            if ("message".equals(func)) {
                                positionAttribs.put("function", func);
                            } else if ("tip".equals(func) || "account".equals(func)) {
                                // For tip and account cells, tipLen becomes the widest wrapped
                                // line of this left node's text. It is used below to size the
                                // right column's text.
                                tipLen = measureTextWidth(child.getChildren());
                            }

                            ElementRenderer mapDrawer = BTCElementFactory.create(
                                    this.context, child, this.formState);
                            mapDrawer.draw(bizSessionId, depth, sh0, row,
                                    inputDialog);

                            // Look-ahead for the partner. When the left is the last child, or the
                            // next child is not a right node, the pair gets no right column.
                            if (j + 1 >= size) {
                                continue; // 退出
                            }
                            child = elementList.get(j + 1);
                            if (child == null || !"right".equals(child.getName())) {
                                continue;
                            }

                            // Right column with LayoutConfig.gapD left padding. With styles
                            // "right" it wraps its content and aligns it right. Otherwise it fills
                            // the rest of the row and aligns its content to the left at vertical
                            // centre.
                            LinearLayout sh1 = new LinearLayout(this.context);
                            sh1.setOrientation(LinearLayout.VERTICAL);
                            sh1.setPadding(LayoutConfig.gapD, 0, 0, 0);
                            if ("right".equals(styles)) {
                                sh1.setGravity(Gravity.CENTER_VERTICAL
                                        | Gravity.RIGHT);
                                lay.addView(sh1, new LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.MATCH_PARENT));
                            } else {
                                sh1.setGravity(Gravity.CENTER_VERTICAL);
                                lay.addView(sh1, new LayoutParams(
                                        LayoutParams.FILL_PARENT,
                                        LayoutParams.FILL_PARENT));
                            }

                            // Hands the right renderer the room left after this row's left text.
                            // Example: the widest left line in the section measures 120 and this
                            // row's left text measures 80, so textWidth is "40". When func is not
                            // tip or account, nothing is written.
                            if ("tip".equals(func) || "account".equals(func)) {
                                HashMap<String, String> rightAttribs = child.getAttributes();
                                if (rightAttribs == null) {
                                    rightAttribs = new HashMap<String, String>();
                                }
                                rightAttribs.put("function", func);
                                rightAttribs.put("textWidth",
                                        String.valueOf(leftTextLen - tipLen));
                            }

                            mapDrawer = BTCElementFactory.create(this.context,
                                    child, this.formState);
                            mapDrawer.draw(bizSessionId, depth, sh1, row,
                                    inputDialog);
                        } else if (!"right".equals(child.getName())) {
                            // The loop reaches a right child one step after its left partner has
                            // already drawn it, and this branch skips it so it is not drawn twice.
                            // A right node with no left right before it is never drawn. Every
                            // other child is drawn straight into the row.
                            if ("tip".equals(func) || "account".equals(func)) {
                                HashMap<String, String> positionAttribs = child.getAttributes();
                                if (positionAttribs == null) {
                                    positionAttribs = new HashMap<String, String>();
                                }
                                positionAttribs.put("function", func);
                                positionAttribs.put("textWidth",
                                        String.valueOf(leftTextLen - tipLen));
                            }
                            // 其他子元素直接绘制到cell容器
                            ElementRenderer mapDrawer = BTCElementFactory.create(
                                    this.context, child, this.formState);
                            mapDrawer.draw(bizSessionId, depth, sh, row, inputDialog);
                        }
                    }
                }

                // A separator follows the cell unless its index is the last index of the child
                // list. The line is 4 pixels and dotted for dotted sections, 2 pixels and solid
                // otherwise.
                if (rageSize > 0 && i != rageSize - 1) {
                    ImageView imgLine = new ImageView(this.context);
                    if ("dotted".equals(lineStyle)) {
                        imgLine.setLayoutParams(new ViewGroup.LayoutParams(
                                LayoutParams.FILL_PARENT, 4));
                        imgLine.setBackgroundResource(R.drawable.bar_dotted_line);
                    } else {
                        imgLine.setLayoutParams(new ViewGroup.LayoutParams(
                                LayoutParams.FILL_PARENT, 2));
                        imgLine.setBackgroundResource(R.drawable.bar_full_line);
                    }
                    la.addView(imgLine);
                }
            }
            ((ViewGroup) contentView).addView(la);
            // Runs after the block is attached to contentView, so it sees the complete set of
            // rows.
            TextAlignHelper.alignTexts(la);
        }
    }

    /**
     * Opens input for a tapped cell. It finds the cell's first right child, then the first input,
     * cpinput, select or siminput inside it, and binds that control. The search ends after the
     * first right child whether or not a control was found. It also returns at once when that
     * right child has no children.
     */
    private void drawInputCells(final String bizSessionId, final int depth, final View contentView,
                                final int row, final Dialog inputDialog, ElementNode element) {
        if (element == null) {
            return;
        }
        List<ElementNode> elementList;
        elementList = element.getChildren();
        if (null == elementList) return;

        int size1 = elementList.size();
        for (int i = 0; i < size1; i++) {
            element = elementList.get(i);
            if (element == null || !"right".equals(element.getName())) {
                continue;
            }

            List<ElementNode> elementList2 = element.getChildren();
            if (elementList2 == null) {
                return;
            }
            int size = elementList2.size();
            for (int j = 0; j < size; j++) {
                element = elementList2.get(j);
                if (element != null && ("input".equals(element.getName()) || "cpinput".equals(element.getName()) || "select".equals(element.getName()) || "siminput".equals(element.getName()))) {
                    HashMap<String, String> param = element.getAttributes();
                    if (param != null) {
                        // View id derived from the name attribute: the hashCode with its sign
                        // dropped. Examples: a hashCode of -1234 gives 1234, and 0 stays 0.
                        // Integer.MIN_VALUE stays negative because negating it overflows in int
                        // arithmetic. bindInputView looks the control up by this id.
                        int viewId = param.get("name").hashCode();
                        if (viewId <= 0) {
                            viewId = -viewId;
                        }
                        // 绑定元素
                        bindInputView(bizSessionId, depth, contentView, row, inputDialog, viewId, element);
                    }
                    // Returns after the first matching control even when it has no attributes, so
                    // at most one control is bound per tap.
                    return;
                }
            }
            return;
        }
    }

    /**
     * 绑定输入控件事件
     */
    private void bindInputView(final String bizSessionId, final int rowIndex, final View contentView,
                               final int row, final Dialog inputDialog, int viewId,
                               final ElementNode element) {
        // The view is looked up in the SessionProxy content view when there is one, otherwise in
        // the current view of the controller's page stack. When no view with that id exists, the
        // method does nothing.
        SessionProxy sessionProxy = new SessionProxy(formState);

        View v = null;
        if (sessionProxy.getContentView() != null) {
            v = sessionProxy.getContentView().findViewById(viewId);
        } else {
            v = (formState.pageStack.getCurrentView()).findViewById(viewId);
        }
        if (v != null) {
            // EditText is a subclass of TextView, so this test must come before the TextView
            // branch. Otherwise text fields would get a picker instead of focus.
            if (v instanceof EditText) {
                final EditText input_et = (EditText) v;
                input_et.requestFocus(); // 设置焦点

                // 非数字键盘时弹出系统键盘
                HashMap<String, String> attributes = element.getAttributes();
                if (element != null && attributes != null) {
                    if (attributes.get("name") != null) {
                        // The soft keyboard is toggled only when numberkeybord is not "true" and
                        // format is empty or exactly "*M". For example, format "*M" toggles it,
                        // and any other non-empty format leaves the keyboard alone.
                        String value = attributes.get("numberkeybord");
                        if (!"true".equals(value)) {
                            // 弹出键盘
                            String format = attributes.get("format");
                            if (BtwapUtils.isEmpty(format) || "*M".equals(format)) {
                                // The toggle is delayed by 100 ms on a Timer thread, after the
                                // focus request above. Cancelling inside run ends the Timer's
                                // thread after this single run.
                                final Timer t = new Timer();
                                t.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        t.cancel();
                                        // 切换软键盘
                                        InputMethodManager inputMethodManager = (InputMethodManager) CcbApplication
                                                .jsonResults().appContext
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // Asks the application's input method manager to toggle
                                        // the soft keyboard, with the HIDE_IMPLICIT_ONLY flag as
                                        // the hide flag.
                                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                    }
                                }, 100);
                            }
                        }
                    }
                }

            } else if (v != null && v instanceof TextView) {
                // A plain TextView is treated as a selector. Its choices come from the control's
                // option children, and a TransferSelector picker shows them anchored at the text
                // view.
                final TextView input_tv = (TextView) v;
                // 绑定picker
                List<VariableEntry> options = new ArrayList<VariableEntry>();
                // Each option child is rendered and its draw result cast to VariableEntry. Null
                // results are dropped, so the list order follows the option nodes that produced a
                // value.
                for (ElementNode optionNode : element.getChildren()) {
                    if (optionNode != null && "option".equals(optionNode.getName())) {
                        VariableEntry opValue = (VariableEntry) BTCElementFactory.create(
                                context, optionNode, formState).draw(bizSessionId, rowIndex, contentView,
                                row, inputDialog);
                        if (opValue != null) {
                            options.add(opValue);
                        }
                    }
                }

                // 获取当前选中项的position
                int position = 0;
                // Start position is the first option whose state is "selected". With no such
                // option, or with an empty list, it stays 0. Example: states [null, "selected",
                // "selected"] give position 1.
                if (options != null && options.size() > 0) {
                    int size = options.size();
                    boolean find = false; // 是否找到被选中的项
                    for (int i = 0; i < size; i++) {
                        VariableEntry optionValue = options.get(i);
                        if ("selected".equals(optionValue.getState())) {
                            position = i;
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        position = 0; // position赋初始值
                    }
                }

                if (picker == null) {
                    picker = new TransferSelector(false);
                    // Labels and options are passed in the same order, so the label at index i
                    // belongs to options.get(i). The picker hands that option back as the tag in
                    // its callback.
                    picker.setData(collectLabels(options), options);
                    picker.setPosition(position);
                    picker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(String value, Object tag) {
                            // 设置分类TextView上面的文本
                            input_tv.setText(value);

                            // 刷新界面(参数设置)
                            VariableEntry optionValue = (VariableEntry) tag;
                            // When the chosen option has a variable map, the map is written into
                            // the form through a fresh FormDataResolver in MODE_CARD. The text
                            // view's tag is then set to the option's value, while its text shows
                            // the string the picker passed.
                            if (optionValue != null) {
                                if (optionValue.getVarMap() != null) {
                                    FormDataResolver formatter = new FormDataResolver(context,
                                            formState);
                                    formatter.fillFormValues(optionValue.getVarMap(), FormDataResolver.MODE_CARD);
                                }
                                String tagValue = optionValue.getValue();
                                input_tv.setTag(tagValue);
                            }
                        }
                    });
                }
                // Shown on every tap, including taps after the first, when the existing picker is
                // reused.
                picker.show(context, input_tv);
            }
        }
    }

    /**
     * Returns one label per option in the same order, which keeps indices aligned with the options
     * list. A null or empty list gives an empty list.
     */
    private List<String> collectLabels(List<VariableEntry> options) {
        List<String> labelItems = new ArrayList<String>();
        if (options != null && options.size() > 0) {
            int size = options.size();
            for (int i = 0; i < size; i++) {
                VariableEntry optionValue = options.get(i);
                labelItems.add(optionValue.getLabel());
            }
        }
        return labelItems;
    }

    /**
     * 处理cell的链接：绘制带箭头的cell
     */
    private void drawLinkCells(final String bizSessionId, final int depth, final View contentView,
                               final int row, final Dialog inputDialog) {
        // Each cell becomes a horizontal row with a weighted label column and a detail arrow on
        // the right. The whole cell node is rendered into the label column, and no click handling
        // is attached here.
        List<ElementNode> rageList = node.getChildren();
        if (rageList != null) {
            int rageSize = rageList.size();

            LinearLayout la = new LinearLayout(this.context);
            la.setOrientation(LinearLayout.VERTICAL);
            if ("dotted".equals(lineStyle)) {
                la.setBackgroundResource(R.drawable.preference_single_normal_bottom_dotted);
            } else {
                la.setBackgroundResource(R.drawable.preference_single_normal_bottom_solid);
            }
            // As in drawCells, i counts every child of the section. A separator is skipped only
            // after a cell that is the node's last child.
            for (int i = 0; i < rageSize; i++) {
                ElementNode element = rageList.get(i);
                if (element == null || !"cell".equals(element.getName())) {
                    continue;
                }

                // Solid sections pad rows by 10 and 5 pixels. Dotted sections get no padding, so
                // their content runs to the row edges.
                LinearLayout sh = new LinearLayout(this.context);
                sh.setOrientation(LinearLayout.HORIZONTAL);
                if (!"dotted".equals(lineStyle)) {
                    sh.setPadding(10, 5, 10, 5);
                }
                sh.setMinimumHeight(LayoutConfig.thumbWidth);
                // 垂直方向，文本和图标描述
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                la.addView(sh, layoutParams);

                // 绘制标题和描述
                LinearLayout labelSh = new LinearLayout(this.context);
                labelSh.setOrientation(LinearLayout.VERTICAL);// 纵向
                labelSh.setGravity(Gravity.CENTER_VERTICAL);
                LayoutParams layoutParamsLabel = new LayoutParams(0,
                        LayoutParams.FILL_PARENT, 1.0f);
                sh.addView(labelSh, layoutParamsLabel);

                // 绘制cell右侧的箭头
                LinearLayout linkArror = new LinearLayout(this.context);
                // The arrow sits centred in a column that wraps its width. The label column takes
                // all remaining width through its weight of 1 and zero base width.
                linkArror.setGravity(Gravity.CENTER);
                LayoutParams layoutParamsArror = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
                sh.addView(linkArror, layoutParamsArror);
                ImageView arroeImage = new ImageView(context);
                arroeImage.setBackgroundResource(R.drawable.detail);
                linkArror.addView(arroeImage, new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                // The cell is rendered as one node, unlike drawCells, which splits left and right
                // children into columns.
                ElementRenderer mapDrawer = BTCElementFactory.create(
                        this.context, element, this.formState);
                mapDrawer.draw(bizSessionId, depth, labelSh, row, inputDialog);

                if (rageSize > 0 && i != rageSize - 1) {
                    ImageView imgLine = new ImageView(this.context);
                    if ("dotted".equals(lineStyle)) {
                        imgLine.setLayoutParams(new ViewGroup.LayoutParams(
                                LayoutParams.FILL_PARENT, 4));
                        imgLine.setBackgroundResource(R.drawable.bar_dotted_line);
                    } else {
                        imgLine.setLayoutParams(new ViewGroup.LayoutParams(
                                LayoutParams.FILL_PARENT, 2));
                        imgLine.setBackgroundResource(R.drawable.bar_full_line);
                    }
                    la.addView(imgLine);
                }
            }
            ((ViewGroup) contentView).addView(la);
        }

    }

    /**
     * 点击事件的列表项，文本居左
     */
    private void drawClickCells(final String bizSessionId, final int rowIndex, final View contentView,
                                final int row, final Dialog inputDialog) {
        // First pass: collect the cell children and, for each, the request from its first go child
        // that returns non-null. A second pass builds the rows using the same index for both
        // lists.
        List<ElementNode> elementList;
        List<ElementNode> rageList = new ArrayList<ElementNode>();
        elementList = node.getChildren();
        List<BTCRequest> rageRequest = new ArrayList<BTCRequest>();
        // elementList is non-null here because draw only calls this routine after checking the
        // node's children.
        for (ElementNode child : elementList) {
            if (child == null || !"cell".equals(child.getName())) {
                continue;
            }
            rageList.add(child);
            List<ElementNode> secondList = child.getChildren();
            // A cell with no children ends the whole method before any view is added, even when
            // earlier cells were already collected.
            if (secondList == null) {
                return;
            }
            BTCRequest cellRequest = null;
            // Each go child is rendered only to obtain its BTCRequest. contentView is passed as
            // the container, so anything the go renderer adds goes there and not into the row.
            for (ElementNode nextChild : secondList) {
                if (nextChild == null || !"go".equals(nextChild.getName())) {
                    continue;
                }
                ElementRenderer mapDrawer = BTCElementFactory.create(this.context,
                        nextChild, this.formState);
                BTCRequest btcValue = (BTCRequest) mapDrawer.draw(bizSessionId,
                        rowIndex, contentView, row, inputDialog);
                if (btcValue != null && cellRequest == null) {
                    cellRequest = btcValue;
                }
            }
            // A null entry is still added for a cell without a usable go. This keeps rageRequest
            // the same length and order as rageList.
            rageRequest.add(cellRequest);
        }
        // Unlike drawCells, rageSize counts only cells, so the last cell never gets a separator.
        int rageSize = rageList.size();
        LinearLayout la = new LinearLayout(this.context);
        la.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams2 = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        String func = null;
        String pattern = null;
        for (int i = 0; i < rageSize; i++) {
            ElementNode element = rageList.get(i);
            HashMap<String, String> param = element.getAttributes();
            if (param != null) {
                func = param.get("function");
                pattern = param.get("pattern");
            }
            LinearLayout sh = new LinearLayout(this.context);
            sh.setOrientation(LinearLayout.HORIZONTAL);
            // Picks the first, middle, last or single-row background from this row's position
            // among the cells.
            setRowBackground(sh, rageSize, i);

            sh.setPadding(LayoutConfig.gapD, LayoutConfig.gapD,
                    LayoutConfig.gapD, LayoutConfig.gapD);
            sh.setMinimumHeight(LayoutConfig.thumbWidth);
            la.addView(sh, layoutParams2);
            // Request i is taken to belong to cell i. Each cell holds its first non-null "go"
            // request, or null when it has none.
            if (rageRequest != null && rageRequest.get(i) != null) {
                final BTCRequest btcValueGo = rageRequest.get(i);
                sh.setClickable(true);
                // Only cells with a request become clickable. Each tap creates a new
                // DomainActionHandler and runs the captured request in MODE_CARD.
                sh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (btcValueGo != null) {
                            DomainActionHandler domainHandler = new DomainActionHandler(
                                    context, formState);
                            domainHandler.handleAction(btcValueGo,
                                    FormDataResolver.MODE_CARD);
                        }
                    }
                });
            }
            // Label column with zero base width and weight 1, so it takes all space left of the
            // arrow column.
            LinearLayout labelSh = new LinearLayout(context);
            labelSh.setOrientation(LinearLayout.VERTICAL);
            labelSh.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams layoutParamsLabel = new LayoutParams(0,
                    LayoutParams.FILL_PARENT, 1.0f);
            sh.addView(labelSh, layoutParamsLabel);
            LinearLayout linkArror = new LinearLayout(context);
            linkArror.setOrientation(LinearLayout.VERTICAL);
            linkArror.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams layoutParamsArror = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            sh.addView(linkArror, layoutParamsArror);
            ImageView arroeImage = new ImageView(context);
            // The pattern "detailsarrow" selects the btw_detailsarrow drawable. Any other or
            // missing pattern uses the default detail arrow.
            if ("detailsarrow".equals(pattern)) {
                arroeImage.setBackgroundResource(R.drawable.btw_detailsarrow);
            } else {
                arroeImage.setBackgroundResource(R.drawable.detail);
            }
            LayoutParams layoutParamsArror2 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linkArror.addView(arroeImage, layoutParamsArror2);
            // 链接区域
            List<ElementNode> secondList = element.getChildren();
            if (secondList != null) {
                int secondSize = secondList.size();
                LinearLayout lay = null;
                for (int j = 0; j < secondSize; j++) {
                    ElementNode nextChild = secondList.get(j);
                    if (nextChild == null) {
                        continue;
                    }
                    //增加属性展示
                    if ("left".equals(nextChild.getName())) {
                        //添加左布局
                        lay = new LinearLayout(this.context);
                        // Left/right pairs go into the label column. The right column's width
                        // depends on styles, as handled below.
                        lay.setOrientation(LinearLayout.HORIZONTAL);
                        labelSh.addView(lay, layoutParams2);

                        LinearLayout sh0 = new LinearLayout(this.context);
                        HashMap<String, String> leftAls = nextChild.getAttributes();
                        if (leftAls != null && "top".equals(leftAls.get("align"))) {
                            sh0.setGravity(Gravity.TOP);
                        } else {
                            sh0.setGravity(Gravity.CENTER_VERTICAL);
                        }
                        sh0.setOrientation(LinearLayout.VERTICAL);
                        // With styles "right", the left column takes all remaining width, and the
                        // right column gets the fixed LayoutConfig.rightColumnWidth.
                        if ("right".equals(styles)) {
                            lay.addView(sh0, new LayoutParams(
                                    0, LayoutParams.MATCH_PARENT, 1.0f));
                        } else {
                            lay.addView(sh0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                        }

                        HashMap<String, String> positionAttribs = nextChild.getAttributes();
                        if (positionAttribs == null) {
                            positionAttribs = new HashMap<String, String>();
                        }
                        positionAttribs.put("styles", styles);
                        // Only message cells pass their function to the left renderer. account is
                        // passed to the right renderer below. No textWidth is computed here,
                        // unlike drawCells.
                        if ("message".equals(func)) {//短信类，压入func,属正常属性
                            positionAttribs.put("function", func);
                        }
                        ElementRenderer textViewDrawer = BTCElementFactory.create(this.context,
                                nextChild, this.formState);
                        textViewDrawer.draw(bizSessionId, rowIndex, sh0, row, inputDialog);
                        // Look-ahead for the partner: the right column is built only when the next
                        // child is a right node.
                        if (j + 1 >= secondSize) {
                            continue; // 退出
                        }

                        // When the next child is null or not a right node, no right column is
                        // built for this pair.
                        ElementNode rightElement = secondList.get(j + 1);
                        if (rightElement == null || !"right".equals(rightElement.getName())) {
                            continue;
                        }

                        LinearLayout sh1 = new LinearLayout(this.context);
                        sh1.setOrientation(LinearLayout.VERTICAL);
                        sh1.setPadding(LayoutConfig.gapD, 0, 0, 0);
                        LayoutParams layoutParams1 = null;
                        if ("right".equals(styles)) {
                            sh1.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                            layoutParams1 = new LayoutParams(LayoutConfig.rightColumnWidth, LayoutParams.MATCH_PARENT);
                        } else {
                            sh1.setGravity(Gravity.CENTER_VERTICAL);
                            layoutParams1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                        }
                        //添加右侧的父布局
                        lay.addView(sh1, layoutParams1);

                        if ("account".equals(func)) {
                            HashMap<String, String> rightAttribs = rightElement.getAttributes();
                            if (rightAttribs == null) {
                                rightAttribs = new HashMap<String, String>();
                            }
                            rightAttribs.put("function", func);
                        }

                        //布局属性展示
                        textViewDrawer = BTCElementFactory.create(this.context,
                                rightElement, this.formState);
                        // The right node is drawn here. The loop's next step reaches it again and
                        // stops, as explained at the break below.
                        textViewDrawer.draw(bizSessionId, rowIndex, sh1, row, inputDialog);

                    } else if ("right".equals(nextChild.getName()) || "go".equals(nextChild.getName())) {
                        // The first right or go child ends the loop for this cell. A left's
                        // partner sits at the next index, so the loop meets it and stops. Example:
                        // children [textNode, left, right, textNode] draw the first textNode and
                        // the pair, but not the last textNode.
                        break;
                    } else {//处理cell区域下的标签
                        // Any other child is drawn straight into the label column below the pairs
                        // drawn so far.
                        ElementRenderer textViewDrawer = BTCElementFactory
                                .create(this.context, nextChild, this.formState);
                        textViewDrawer.draw(bizSessionId, rowIndex, labelSh, row, inputDialog);
                    }
                }
            }
            // Separators between rows. In dotted sections the dotted line sits inside a 4-pixel
            // row with LayoutConfig.gapE side padding and the preference_normal background. Solid
            // sections add a 2-pixel full line directly.
            if (rageSize > 0 && i != rageSize - 1) {
                ImageView imgLine = new ImageView(this.context);
                if ("dotted".equals(lineStyle)) {
                    LinearLayout ll = new LinearLayout(context);
                    ll.setBackgroundResource(R.drawable.preference_normal);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setPadding(LayoutConfig.gapE, 0, LayoutConfig.gapE, 0);
                    LayoutParams llLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 4);
                    la.addView(ll, llLayoutParams);
                    imgLine.setBackgroundResource(R.drawable.bar_dotted_line);
                    ll.addView(imgLine, llLayoutParams);
                } else {
                    imgLine.setLayoutParams(new ViewGroup.LayoutParams(
                            LayoutParams.FILL_PARENT, 2));
                    imgLine.setBackgroundResource(R.drawable.bar_full_line);
                    la.addView(imgLine);
                }

            }
        }
        ((ViewGroup) contentView).addView(la);
        // Called only after the block has been attached to contentView.
        TextAlignHelper.alignTexts(la);
    }

    // 普通文本列表布局，左右按5.5:4.5分配
    private void drawNormalCells(final String bizSessionId, final int rowIndex,
                                 final View contentView, final int row, final Dialog inputDialog) {
        // Same two-pass scheme as drawClickCells: collect cells and their first non-null go
        // request, then build rows with aligned indices. A cell with no children ends the method
        // before anything is drawn.
        List<ElementNode> elementList;
        List<ElementNode> rageList = new ArrayList<ElementNode>();
        elementList = node.getChildren();
        List<BTCRequest> rageRequest = new ArrayList<BTCRequest>();
        // elementList is non-null here because draw only calls this routine after checking the
        // node's children.
        for (ElementNode child : elementList) {
            if (child == null || !"cell".equals(child.getName())) {
                continue;
            }
            rageList.add(child);
            List<ElementNode> secondList = child.getChildren();
            if (secondList == null) {
                return;
            }
            BTCRequest cellRequest = null;
            for (ElementNode nextChild : secondList) {
                if (nextChild == null || !"go".equals(nextChild.getName())) {
                    continue;
                }
                final ElementRenderer mapDrawer = BTCElementFactory.create(this.context,
                        nextChild, this.formState);
                final BTCRequest btcValue = (BTCRequest) mapDrawer.draw(bizSessionId,
                        rowIndex, contentView, row, inputDialog);
                if (btcValue != null && cellRequest == null) {
                    cellRequest = btcValue;
                }
            }
            rageRequest.add(cellRequest);
        }
        int rageSize = rageList.size();
        LinearLayout la = new LinearLayout(this.context);
        la.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams2 = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        String func = null;
        String pattern = null;
        // Rows get the same position-based backgrounds, padding, click handling and arrow choice
        // as in drawClickCells. Only the pair layout differs.
        for (int i = 0; i < rageSize; i++) {
            ElementNode element = rageList.get(i);
            HashMap<String, String> param = element.getAttributes();
            if (param != null) {
                func = param.get("function");
                pattern = param.get("pattern");
            }
            LinearLayout sh = new LinearLayout(this.context);
            sh.setOrientation(LinearLayout.HORIZONTAL);
            setRowBackground(sh, rageSize, i);

            sh.setPadding(LayoutConfig.gapD, LayoutConfig.gapD,
                    LayoutConfig.gapD, LayoutConfig.gapD);
            sh.setMinimumHeight(LayoutConfig.thumbWidth);
            la.addView(sh, layoutParams2);
            // Only rows with a request become clickable. Each tap runs that request in MODE_CARD
            // through a new DomainActionHandler.
            if (rageRequest != null && rageRequest.get(i) != null) {
                final BTCRequest btcValueGo = rageRequest.get(i);
                sh.setClickable(true);
                sh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (btcValueGo != null) {
                            DomainActionHandler domainHandler = new DomainActionHandler(
                                    context, formState);
                            domainHandler.handleAction(btcValueGo,
                                    FormDataResolver.MODE_CARD);
                        }
                    }
                });
            }
            LinearLayout labelSh = new LinearLayout(context);
            labelSh.setOrientation(LinearLayout.VERTICAL);
            labelSh.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams layoutParamsLabel = new LayoutParams(0,
                    LayoutParams.FILL_PARENT, 1.0f);
            sh.addView(labelSh, layoutParamsLabel);
            LinearLayout linkArror = new LinearLayout(context);
            linkArror.setOrientation(LinearLayout.VERTICAL);
            linkArror.setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams layoutParamsArror = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
            sh.addView(linkArror, layoutParamsArror);
            ImageView arroeImage = new ImageView(context);
            if ("detailsarrow".equals(pattern)) {
                arroeImage.setBackgroundResource(R.drawable.btw_detailsarrow);
            } else {
                arroeImage.setBackgroundResource(R.drawable.detail);
            }
            LayoutParams layoutParamsArror2 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linkArror.addView(arroeImage, layoutParamsArror2);
            // 链接区域
            List<ElementNode> secondList = element.getChildren();
            if (secondList != null) {
                int secondSize = secondList.size();
                LinearLayout lay = null;
                for (int j = 0; j < secondSize; j++) {
                    ElementNode nextChild = secondList.get(j);
                    if (nextChild == null) {
                        continue;
                    }
                    //增加属性展示
                    if ("left".equals(nextChild.getName())) {
                        //添加左布局
                        lay = new LinearLayout(this.context);
                        // The weight sum of 10 with child weights 5.5 and 4.5 splits the row's
                        // width 55% to 45%. Example: 400 pixels of width give 220 to the left
                        // column and 180 to the right column.
                        lay.setWeightSum(10.0f);
                        lay.setOrientation(LinearLayout.HORIZONTAL);
                        // Each pair container gets a weight of 1 inside the vertical label column.
                        labelSh.addView(lay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

                        LinearLayout sh0 = new LinearLayout(this.context);
                        HashMap<String, String> leftAls = nextChild.getAttributes();
                        sh0.setOrientation(LinearLayout.VERTICAL);
                        // Left column with zero base width, so its share comes entirely from the
                        // 5.5 weight.
                        lay.addView(sh0, new LayoutParams(0,
                                LayoutParams.MATCH_PARENT, 5.5f));

                        HashMap<String, String> positionAttribs = nextChild.getAttributes();
                        if (positionAttribs == null) {
                            positionAttribs = new HashMap<String, String>();
                        }
                        // Both sides of a normal pair receive type "normal" in their attributes
                        // before their renderers are created. The styles value is not passed here.
                        positionAttribs.put("type", "normal");
                        ElementRenderer textViewDrawer = BTCElementFactory.create(this.context,
                                nextChild, this.formState);
                        textViewDrawer.draw(bizSessionId, rowIndex, sh0, row, inputDialog);
                        if (j + 1 >= secondSize) {
                            continue; // 退出
                        }
                        ElementNode rightElement = secondList.get(j + 1);
                        if (rightElement == null || !"right".equals(rightElement.getName())) {
                            continue;
                        }

                        LinearLayout sh1 = new LinearLayout(this.context);
                        sh1.setOrientation(LinearLayout.VERTICAL);
                        // Fixed 5-pixel left padding separates the right column from the left one.
                        sh1.setPadding(5, 0, 0, 0);
                        //添加右侧的父布局
                        lay.addView(sh1, new LayoutParams(0, LayoutParams.MATCH_PARENT, 4.5f));

                        HashMap<String, String> rightAttribs = rightElement.getAttributes();
                        if (rightAttribs == null) {
                            rightAttribs = new HashMap<String, String>();
                        }
                        // Written into the right node's own map when it has one, before its
                        // renderer is created.
                        rightAttribs.put("type", "normal");

                        //布局属性展示
                        textViewDrawer = BTCElementFactory.create(this.context,
                                rightElement, this.formState);
                        textViewDrawer.draw(bizSessionId, rowIndex, sh1, row, inputDialog);
                    } else if ("right".equals(nextChild.getName())) {
                        // 不处理
                    } else {
                        // Right and go children are skipped without stopping the loop. Children
                        // after a pair are still drawn into the label column, unlike in
                        // drawClickCells.
                        if ("go".equals(nextChild.getName())) {
                            // 不处理
                        } else {//处理cell区域下的标签
                            ElementRenderer textViewDrawer = BTCElementFactory
                                    .create(this.context, nextChild, this.formState);
                            textViewDrawer.draw(bizSessionId, rowIndex, labelSh, row, inputDialog);
                        }
                    }
                }
            }
            // A separator is added after every row except the last cell. The dotted variant is
            // wrapped in a padded container as in drawClickCells.
            if (rageSize > 0 && i != rageSize - 1) {
                ImageView imgLine = new ImageView(this.context);
                if ("dotted".equals(lineStyle)) {
                    LinearLayout ll = new LinearLayout(context);
                    ll.setBackgroundResource(R.drawable.preference_normal);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setPadding(LayoutConfig.gapE, 0, LayoutConfig.gapE, 0);
                    LayoutParams llLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 4);
                    la.addView(ll, llLayoutParams);
                    imgLine.setBackgroundResource(R.drawable.bar_dotted_line);
                    ll.addView(imgLine, llLayoutParams);
                } else {
                    imgLine.setLayoutParams(new ViewGroup.LayoutParams(
                            LayoutParams.FILL_PARENT, 2));
                    imgLine.setBackgroundResource(R.drawable.bar_full_line);
                    la.addView(imgLine);
                }
            }
        }
        ((ViewGroup) contentView).addView(la);
    }

    // 按行所在位置设置背景（首行、唯一行、中间行、末行）
    private void setRowBackground(LinearLayout layout, int count, int index) {
        // Later checks overwrite earlier ones. For count 1, index 0 first gets the first-row style
        // and then the single-row style. For count 3, indices 0, 1 and 2 get first, middle and
        // last.
        if (index == 0) {//第一行
            layout.setBackgroundResource(R.drawable.preference_first_pressed_style);
        }
        // Overrides the first-row style set just above when this is the only row.
        if (count == 1 && index == 0) {//只有一行
            layout.setBackgroundResource(R.drawable.preference_single_pressed_style);
        }
        // Rows strictly between the first and the last one get the plain pressed style.
        if (index > 0 && index < count - 1) {//中间行
            layout.setBackgroundResource(R.drawable.preference_pressed_style);
        }
        // Requires count > 1, so a single row keeps the single-row style.
        if (count > 1 && index == count - 1) {//最后行
            layout.setBackgroundResource(R.drawable.preference_last_pressed_style);
        }
    }

    /**
     * 绘制列表项
     */
    private void drawListItems(final String bizSessionId, final int rowIndex,
                               final View contentView, final int row, final Dialog inputDialog) {
        // 收集（略去不在cell区域内的）
        List<ElementNode> elementList = node.getChildren();
        // Each cell child is rendered by its own renderer, and the result is cast to PageElement.
        // Null results are dropped, so list positions follow only the cells that produced an
        // element.
        List<PageElement> elements = new ArrayList<PageElement>();
        for (ElementNode child : elementList) {
            if (child != null && (child.getName().equals("cell"))) {
                // 解析节点
                ElementRenderer mapDrawer = BTCElementFactory.create(context,
                        child, formState);
                PageElement btcValue = (PageElement) mapDrawer.draw(
                        bizSessionId, rowIndex, contentView, row, inputDialog);
                if (btcValue != null) {
                    elements.add(btcValue);
                }
            }
        }

        // elements is never null here, so this block always runs. An empty list yields a list view
        // with no rows.
        if (elements != null) {
            List<HashMap<String, Object>> listDatas = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < elements.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Fills one row map per element. Its keys display, des, onpick, src and fontcolor
                // are the names the adapters below bind to view ids.
                map.put("display", elements.get(i).getType());
                // 获取style
                map.put("des", elements.get(i).getStyle());
                // onpick is empty when the title is empty. Otherwise it is the label, or the title
                // when the label is empty. Example: title "go" with label "More" gives "More", and
                // title "go" with no label gives "go".
                String title = elements.get(i).getTitle();
                String label = elements.get(i).getLabel();
                // 业务属性判断
                if (BtwapUtils.isEmpty(title)) {
                    map.put("onpick", "");
                } else {
                    if (!BtwapUtils.isEmpty(label)) {
                        map.put("onpick", label);
                    } else {
                        map.put("onpick", title);
                    }
                }

                // 业务属性判断
                String value = elements.get(i).getValue();
                // An icon is set only when the value contains a dot. The text before the last dot
                // is looked up as a drawable name. Example: "pay.png" looks up "pay", and a lookup
                // result of 0 falls back to default_icon. A value without a dot leaves src unset.
                if (!BtwapUtils.isEmpty(value)) {
                    int index = value.lastIndexOf("."); // 查找最后一个"."
                    if (index != -1) {
                        value = value.substring(0, index); // 去掉扩展名
                        if (!BtwapUtils.isEmpty(value)) {
                            // 获取R.drawable下的资源id
                            int drawableId = BtwapUtils.getDrawableId(context,
                                    value);
                            if (drawableId != 0) {
                                map.put("src", drawableId);
                            } else {
                                map.put("src", R.drawable.default_icon);
                            }
                        }
                    }
                }

                // 字体颜色
                String content = elements.get(i).getContent();
                // fontcolor is stored only for a non-empty content value.
                if (!BtwapUtils.isEmpty(content)) {
                    map.put("fontcolor", content);
                }

                listDatas.add(map);
            }

            // 是否有跳转或单选
            boolean isGo = false;
            // The first element whose title is "go" or "radio" decides the mode, and the scan
            // stops there. Example: titles [radio, go] give radio mode. With neither title, the
            // list is plain and its rows get no click handling.
            boolean isRadio = false;
            for (PageElement btcItem : elements) {
                if ("go".equals(btcItem.getTitle())) {
                    isGo = true;
                    break;
                }
                if ("radio".equals(btcItem.getTitle())) {
                    isRadio = true;
                    break;
                }
            }
            // 是否有描述
            boolean des = false;
            // One element with a non-null style is enough to switch every row to the layout that
            // shows a description.
            for (PageElement btcItem : elements) {
                if (btcItem.getStyle() != null) {
                    des = true;
                    break;
                }
            }
            MapListAdapter adapter = null;
            if (isGo) {
                adapter = createGoAdapter(listDatas, des);
            } else if (isRadio) {
                adapter = createRadioAdapter(listDatas, des);
            } else {
                adapter = createPlainAdapter(listDatas, des);
            }
            if (adapter != null) {
                final MapListAdapter finalAdapter = adapter;
                // Starts at -1, meaning no preselected radio row. Only the multi-item radio branch
                // updates it.
                int position = -1; // 之前选中项的位置（用于radio按钮）
                LinearLayoutForListView listView = new LinearLayoutForListView(
                        this.context);
                listView.setScrollContainer(false);
                listView.setVerticalScrollBarEnabled(false);
                // 设置分割线
                if ("dotted".equals(lineStyle)) {
                    // Dotted sections use the dotted bar drawable with argument 1. Solid sections
                    // use the full bar with 0.
                    listView.setDivider(R.drawable.bar_dotted_line, 1);
                } else {
                    listView.setDivider(R.drawable.bar_full_line, 0);
                }
                listView.setAdapter(adapter);
                if (isGo) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // The clicked position indexes elements directly. This works because
                            // listDatas was built in the same order, one map per element.
                            PageElement btcItem = elements.get(position);

                            BTCRequest btcRequest = btcItem.getRequest();
                            // A hint of "rockaccount" or "scan" takes priority over the element's
                            // request. Before the activity starts, the controller is stored on the
                            // application object.
                            if (!BtwapUtils.isEmpty(btcItem.getHint())
                                    && "rockaccount".equals(btcItem.getHint())) {
                                ((CcbApplication) context.getApplicationContext()).setController(formState);
                                Intent intent = new Intent(context, ShakeForMobileBankActivity.class);
                                context.startActivity(intent);
                            } else if (!BtwapUtils.isEmpty(btcItem.getHint())
                                    && "scan".equals(btcItem.getHint())) {
                                ((CcbApplication) context.getApplicationContext()).setController(formState);
                                Intent intent = new Intent(context, ScanVolidateBtwActivity.class);
                                // The scan activity receives the element's format under the extra
                                // key "scan".
                                intent.putExtra("scan", btcItem.getFormat());
                                context.startActivity(intent);
                            } else if (btcRequest != null) {
                                // Without a special hint, the element's request runs in MODE_CARD.
                                // An element without a request does nothing on tap.
                                DomainActionHandler domainHandler = new DomainActionHandler(
                                        context, formState);
                                domainHandler.handleAction(btcRequest,
                                        FormDataResolver.MODE_CARD);
                            }
                        }
                    });
                } else if (isRadio) {
                    int groupSize = elements.size();
                    // A single radio row is applied at once: its request's variable map is written
                    // into the form without showing a selection mark.
                    if (1 == groupSize) { // 只有一项时直接使用其请求参数
                        BTCRequest btcRequest = elements.get(0)
                                .getRequest();
                        if (btcRequest != null) {
                            formatter.fillFormValues(btcRequest.getVarMap(), FormDataResolver.MODE_CARD);
                        }
                    } else {
                        // With several rows, the first element whose script is "selected" becomes
                        // the preselected row.
                        for (int i = 0; i < groupSize; i++) {
                            String scrip = elements.get(i).getScript();
                            if ("selected".equals(scrip)) {
                                position = i;
                                break;
                            }
                        }
                        if (position != -1) {
                            // The cached row view for the preselected position is looked up, and
                            // its edit_text_value view is treated as the selection mark and made
                            // visible. The form is then filled from that row's request.
                            View view = adapter.getCachedView(position);
                            ImageView selectedImg = (ImageView) view
                                    .findViewById(R.id.edit_text_value);
                            selectedImg.setVisibility(View.VISIBLE);
                            // 刷新数据(第一次默认选中)
                            BTCRequest btcRequest = elements.get(
                                    position).getRequest();
                            if (btcRequest != null) {
                                formatter.fillFormValues(btcRequest.getVarMap(), FormDataResolver.MODE_CARD);
                            }
                        }
                    }
                    // Radio selection: the element's script field holds the selected state, and
                    // the cached row views' edit_text_value images mirror it.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // The previous selection is read from the scripts at tap time, not
                            // from the initial position. Every earlier tap has already moved the
                            // "selected" mark.
                            int pre = -1;
                            int size = elements.size();
                            for (int i = 0; i < size; i++) {
                                if ("selected"
                                        .equals(elements.get(i).getScript())) {
                                    pre = i;
                                    break;
                                }
                            }
                            // Tapping the row that is already selected does nothing, because the
                            // loop skips pre. Example: pre 2 and a tap on 0 clear row 2's mark,
                            // mark row 0 and fill the form from row 0's request.
                            for (int i = 0; i < elements.size(); i++) {
                                if (i == pre) {
                                    continue;
                                }
                                if (i == position) {
                                    if (pre != -1) {
                                        elements.get(pre)
                                                .setScript(null);
                                        // 去除之前选中项的状态
                                        View view2 = finalAdapter.getCachedView(pre);
                                        ImageView selectedImg = (ImageView) view2
                                                .findViewById(R.id.edit_text_value);
                                        selectedImg
                                                .setVisibility(View.INVISIBLE);
                                    }

                                    elements.get(position)
                                            .setScript("selected");
                                    // 设置新选中项的状态
                                    View view3 = finalAdapter.getCachedView(position);
                                    ImageView selectedImg = (ImageView) view3
                                            .findViewById(R.id.edit_text_value);
                                    selectedImg.setVisibility(View.VISIBLE);
                                    // 刷新数据
                                    BTCRequest btcRequest = elements
                                            .get(position).getRequest();
                                    if (btcRequest != null) {
                                        formatter.fillFormValues(btcRequest.getVarMap(), FormDataResolver.MODE_CARD);
                                    }
                                    // Only the tapped row is processed, so the loop ends once it
                                    // has been handled.
                                    break;
                                }
                            }
                        }
                    });
                }
                ((ViewGroup) contentView).addView(listView);
            }
        }
    }

    /**
     * cell如果存在跳转指令go,创建对应的适配器（考虑描述）
     */
    private MapListAdapter createGoAdapter(List<HashMap<String, Object>> listDatas,
                                           boolean des) {
        // Keys and view ids pair up by position. display and fontcolor both target edit_text_msg,
        // and onpick fills edit_text_value. The layout is iconResC with a description and iconResE
        // without one.
        MapListAdapter adapter = null;
        if (des) {
            adapter = new MapListAdapter(context, listDatas,
                    LayoutConfig.iconResC, new String[]{"src", "display",
                    "des", "onpick", "fontcolor"}, new int[]{
                    R.id.edit_text_image, R.id.edit_text_msg,
                    R.id.edit_text_des, R.id.edit_text_value,
                    R.id.edit_text_msg});
        } else {
            adapter = new MapListAdapter(context, listDatas,
                    LayoutConfig.iconResE, new String[]{"src", "display",
                    "onpick", "fontcolor"}, new int[]{
                    R.id.edit_text_image, R.id.edit_text_msg,
                    R.id.edit_text_value, R.id.edit_text_msg});
        }
        return adapter;
    }

    /**
     * cell单选，创建对应的适配器（考虑描述）
     *
     * @param des 是否显示描述
     */
    private MapListAdapter createRadioAdapter(
            List<HashMap<String, Object>> listDatas, boolean des) {
        // Radio rows have no onpick key, so edit_text_value is left for the selection mark that
        // drawListItems shows and hides. The layout is iconResJ with a description and iconResK
        // without one.
        MapListAdapter adapter = null;
        if (des) {
            adapter = new MapListAdapter(context, listDatas,
                    LayoutConfig.iconResJ, new String[]{"src", "display",
                    "des", "fontcolor"}, new int[]{R.id.edit_text_image,
                    R.id.edit_text_msg, R.id.edit_text_des, R.id.edit_text_msg});
        } else {
            adapter = new MapListAdapter(context, listDatas,
                    LayoutConfig.iconResK, new String[]{"src", "display",
                    "fontcolor"}, new int[]{R.id.edit_text_image,
                    R.id.edit_text_msg, R.id.edit_text_msg});
        }
        return adapter;
    }

    /**
     * cell，创建对应的适配器（考虑描述）
     */
    private MapListAdapter createPlainAdapter(
            List<HashMap<String, Object>> listDatas, boolean des) {
        // Same keys as the radio adapter, with layouts iconResB (with description) and iconResD
        // (without one). The plain list gets no item click listener.
        MapListAdapter adapter = null;
        if (des) {
            adapter = new MapListAdapter(context, listDatas,
                    LayoutConfig.iconResB, new String[]{"src", "display",
                    "des", "fontcolor"}, new int[]{R.id.edit_text_image,
                    R.id.edit_text_msg, R.id.edit_text_des, R.id.edit_text_msg});
        } else {
            adapter = new MapListAdapter(context, listDatas,
                    LayoutConfig.iconResD, new String[]{"src", "display",
                    "fontcolor"}, new int[]{R.id.edit_text_image,
                    R.id.edit_text_msg, R.id.edit_text_msg});
        }
        return adapter;
    }

    /**
     * 绘制cell序列(togglebutton)
     */
    private void drawToggleOptions(final String bizSessionId, final int rowIndex,
                                   final View contentView, final int row, final Dialog inputDialog) {
        // One horizontal row per optioncell child: the rendered optioncell on the left and a
        // toggle on the right. The toggle's checked state picks which of two configured values is
        // stored in the controller's params under the resolved name.
        List<ElementNode> rageList = node.getChildren();
        if (rageList != null) {
            int rageSize = rageList.size();

            LinearLayout la = new LinearLayout(this.context);
            la.setOrientation(LinearLayout.VERTICAL);
            if ("dotted".equals(lineStyle)) {
                la.setBackgroundResource(R.drawable.preference_single_normal_bottom_dotted);
            } else {
                la.setBackgroundResource(R.drawable.preference_single_normal_bottom_solid);
            }
            // i counts every child, so the separator rule matches drawCells: a separator is
            // skipped only when the optioncell is the node's last child.
            for (int i = 0; i < rageSize; i++) {
                ElementNode element = rageList.get(i);
                if (element == null || !"optioncell".equals(element.getName())) {
                    continue;
                }

                LinearLayout sh = new LinearLayout(this.context);
                sh.setOrientation(LinearLayout.HORIZONTAL);
                sh.setPadding(5, 5, 5, 5);
                LayoutParams layoutParams2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                la.addView(sh, layoutParams2);

                // 文本
                LinearLayout labelSh = new LinearLayout(this.context);
                labelSh.setOrientation(LinearLayout.VERTICAL);
                labelSh.setGravity(Gravity.CENTER_VERTICAL);
                // The optioncell node is rendered into the label column before that column is
                // added to the row.
                ElementRenderer mapDrawer = BTCElementFactory.create(
                        this.context, element, this.formState);
                mapDrawer.draw(bizSessionId, rowIndex, labelSh, row, inputDialog);
                // The label's weight of 5 against the toggle column's weight of 1 splits the
                // leftover row width 5 to 1.
                LayoutParams layoutParamsLabel = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 5.0f);
                sh.addView(labelSh, layoutParamsLabel);

                // togglebutton容器
                LinearLayout linkArror = new LinearLayout(this.context);
                linkArror.setOrientation(LinearLayout.VERTICAL);
                linkArror.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                linkArror.setPadding(3, 5, 0, 5);
                LayoutParams layoutParamsArror = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
                sh.addView(linkArror, layoutParamsArror);

                final ToggleButton toggleBtn = new ToggleButton(this.context);
                // Empty on and off texts leave the open and close background drawables as the only
                // visible state.
                toggleBtn.setTextOn("");
                toggleBtn.setTextOff("");
                linkArror.addView(toggleBtn, layoutParams2);

                HashMap<String, String> param = element.getAttributes();

                // Without attributes the toggle is shown unchecked, with no background drawable
                // set and no click handling, and nothing is written to params.
                if (param != null) {
                    FormDataResolver formatter = new FormDataResolver(context, formState);
                    final String state = formatter.resolvePlaceholders(param.get("state"));
                    final String ty = formatter.resolvePlaceholders(param.get("name"));
                    final String se = formatter.resolvePlaceholders(param.get("selected_value"));
                    final String no = formatter.resolvePlaceholders(param.get("no_selected_value"));
                    // Only a resolved state of exactly "yes" starts the toggle checked. The
                    // initial write means params holds the selected or unselected value for this
                    // name before any tap.
                    if (!BtwapUtils.isEmpty(state) && "yes".equals(state)) {
                        toggleBtn.setChecked(true);
                        toggleBtn.setBackgroundResource(R.drawable.toggle_button_open);
                        if (formState != null) {
                            formState.params.put(ty, se);
                        }
                    } else { // "no"状态
                        // Any state other than "yes", including a missing one, starts the toggle
                        // unchecked and stores no_selected_value.
                        toggleBtn.setChecked(false);
                        toggleBtn.setBackgroundResource(R.drawable.toggle_button_close);
                        if (formState != null) {
                            formState.params.put(ty, no);
                        }
                    }

                    // 设置点击事件
                    toggleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ToggleButton flips its checked state before this listener runs, so
                            // isChecked already shows the new state. The branch then sets the
                            // matching background and stores selected_value or no_selected_value.
                            if (toggleBtn.isChecked()) {
                                // 设置toggle背景(打开状态)
                                toggleBtn.setChecked(true);
                                toggleBtn.setBackgroundResource(R.drawable.toggle_button_open);
                                // 更新formState map
                                if (formState != null) {
                                    formState.params.put(ty, se);
                                }
                            } else {
                                // 设置toggle背景(关闭状态)
                                toggleBtn.setChecked(false);
                                toggleBtn.setBackgroundResource(R.drawable.toggle_button_close);
                                // 更新formState map
                                if (formState != null) {
                                    formState.params.put(ty, no);
                                }
                            }
                        }
                    });
                }

                // Separators between option rows use the same 4-pixel dotted or 2-pixel solid
                // lines as drawCells.
                if (rageSize > 0 && i != rageSize - 1) {
                    ImageView imgLine = new ImageView(this.context);
                    if ("dotted".equals(lineStyle)) {
                        imgLine.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, 4));
                        imgLine.setBackgroundResource(R.drawable.bar_dotted_line);
                    } else {
                        imgLine.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, 2));
                        imgLine.setBackgroundResource(R.drawable.bar_full_line);
                    }
                    la.addView(imgLine);
                }
            }
            ((ViewGroup) contentView).addView(la);
        }
    }

    /**
     * Collects the text of every textNode under every left child of every cell. The placeholders
     * are resolved, the text is wrapped through BtwapUtils.wrapText with 6, and the resulting
     * lines are measured together at LayoutConfig.captionTextSize.
     */
    private int measureLeftTextWidth() {
        int width = 0;

        List<String> allText = null;

        // A missing node or child list leaves allText null, and the method returns 0.
        if (node != null) {
            List<ElementNode> rageList = node.getChildren();
            if (rageList != null) {
                allText = new ArrayList<String>();

                int rageSize = rageList.size();
                // cell
                for (int i = 0; i < rageSize; i++) {
                    if (rageList.get(i) == null || !"cell".equals(rageList.get(i).getName())) {
                        continue;
                    }

                    // Only direct left children of a cell and direct textNode children of those
                    // lefts are read. Text nested deeper, or under right, is not measured.
                    if (rageList.get(i).getChildren() != null) {
                        // 找出left直接子级
                        List<ElementNode> secondList = rageList.get(i).getChildren();
                        int secondSize = secondList.size();
                        for (int j = 0; j < secondSize; j++) {
                            if (secondList.get(j) == null || !"left".equals(secondList.get(j).getName())) {
                                continue;
                            }

                            if (secondList.get(j).getChildren() != null) {
                                List<ElementNode> threeList = secondList.get(j).getChildren();
                                int threeSize = threeList.size();

                                for (int k = 0; k < threeSize; k++) {
                                    if (threeList.get(k) == null || !"textNode".equals(threeList.get(k).getName())) {
                                        continue;
                                    }
                                    String textPre = threeList.get(k).getText();
                                    // Empty text is skipped. Other text is trimmed and
                                    // placeholder-resolved before wrapping, so the measured width
                                    // reflects the displayed values.
                                    if (!BtwapUtils.isEmpty(textPre)) {
                                        // 创建格式化类，截取文本
                                        formatter = new FormDataResolver(context, formState);
                                        // 截取为6个字符一行,以"\n"作为分割线
                                        textPre = BtwapUtils.wrapText(
                                                formatter.resolvePlaceholders(textPre.trim()), 6);
                                        // Each line produced by the wrap becomes a separate entry,
                                        // so the measurement works per line and not per whole
                                        // text.
                                        String[] strs = textPre.split("\n");
                                        for (int t = 0; t < strs.length; t++) {
                                            allText.add(strs[t]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 计算textview
        if (allText != null && allText.size() > 0) {
            // Returns 0 when no text was found. drawCells then computes textWidth as 0 minus the
            // row's left width.
            width = TextAlignHelper.measureMaxWidth(allText, LayoutConfig.captionTextSize, context);
        }
        return width;
    }

    /**
     * Same measurement as measureLeftTextWidth, limited to the given children of one left node.
     * drawCells uses it for tip and account rows.
     */
    private int measureTextWidth(List<ElementNode> list) {
        int width = 0;
        List<String> allText = null;

        // A null list returns 0. A list without non-empty textNode children also returns 0,
        // because nothing is measured.
        if (list != null) {
            allText = new ArrayList<String>();

            int rageSize = list.size();
            for (int i = 0; i < rageSize; i++) {
                if (list.get(i) == null || !"textNode".equals(list.get(i).getName())) {
                    continue;
                }

                String textPre = list.get(i).getText();
                if (!BtwapUtils.isEmpty(textPre)) {
                    // Reassigns the shared formatter field as a side effect, just as
                    // measureLeftTextWidth does.
                    formatter = new FormDataResolver(context, formState);
                    // 截取为6个字符一行
                    textPre = BtwapUtils.wrapText(formatter.resolvePlaceholders(textPre.trim()), 6);

                    // Wrapped lines are collected one entry each, matching how the section-wide
                    // width was measured.
                    String[] strs = textPre.split("\n");
                    for (int s = 0; s < strs.length; s++) {
                        allText.add(strs[s]);
                    }
                }
            }
        }

        // The result is compared with the section-wide width from measureLeftTextWidth, and the
        // difference becomes the right column's textWidth.
        if (allText != null && allText.size() > 0) {
            width = TextAlignHelper.measureMaxWidth(allText, LayoutConfig.captionTextSize, context);
        }

        return width;
    }
}
