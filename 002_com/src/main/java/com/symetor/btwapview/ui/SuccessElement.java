/*
 * Builds a full-screen success page into a LinearLayout parent. Child nodes are rendered through
 * BTCElementFactory into two containers. The first is a centered column holding a fixed success
 * image, the optional title and all non-anchor children. The second is a lower layout that
 * arranges anchor children. Anchors go either into toolbar mode, where the first two share a
 * horizontal row and the rest stack vertically, or into pair mode, where consecutive anchors share
 * horizontal rows. Finally the column is stacked above the anchor layout and added to the parent.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * Success元素, 渲染成功提示页面。
 * 
 * 格式: <success title=""></success>
 */
public class SuccessElement implements ElementRenderer {

    private ElementNode node;
    private Context context;
    private WapViewController controller;
    /**
     * Created anew on each draw; used only to resolve placeholders in the title.
     */
    private FormDataResolver resolver;

    public SuccessElement(Context context, ElementNode node,
            WapViewController controller) {
        this.context = context;
        this.node = node;
        this.controller = controller;

    }

    /**
     * Stretches the parent, which the cast requires to be a LinearLayout, to full size. It then
     * renders the node into it when the node is non-null, and always returns null.
     */
    @Override
    public Object draw(String gParent, final int action, View parent,
            int position, final Dialog dialog) {

        /** 全屏展示 **/
        ((LinearLayout) parent).setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        resolver = new FormDataResolver(context, controller);
        if (node != null) {
            HashMap<String, String> params = node.getAttributes();
            LinearLayout linear = new LinearLayout(context);
            // 把图片和p元素一起放在中间展示
            LinearLayout.LayoutParams clearLP = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            // Weight 1 with MATCH_PARENT lets the image and title column take the spare height,
            // with dotSize side margins.
            clearLP.setMargins(LayoutConfig.dotSize, 0, LayoutConfig.dotSize,
                    0);
            linear.setOrientation(LinearLayout.VERTICAL);
            linear.setGravity(Gravity.CENTER);
            // 画图片
            ImageView gImageView = new ImageView(context);
            gImageView.setBackgroundResource(R.drawable.open_success);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, LayoutConfig.bottomInset);
            linear.addView(gImageView, lp);

            // 画标题
            if (params != null && !params.isEmpty()) {
                String title = params.get("title");
                // Placeholders in the title are resolved first. The title is shown under the image
                // only if the result is not empty.
                title = resolver.resolvePlaceholders(title);
                if (!BtwapUtils.isEmpty(title)) {
                    TextView mTextView = new TextView(context);
                    mTextView.setGravity(Gravity.CENTER);
                    mTextView.setText(title);
                    mTextView.setTextSize(DisplayUtils.scaleTextSize(context,
                            LayoutConfig.leftInset));
                    mTextView.setTextColor(context.getResources().getColor(
                            LayoutConfig.buttonLayoutId));
                    LinearLayout.LayoutParams succlp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    succlp.setMargins(0, 0, 0, LayoutConfig.bottomInset);
                    linear.addView(mTextView, succlp);
                }
            }

            LinearLayout titleLayout = new LinearLayout(context);
            titleLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams clearLP1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleLayout.setOrientation(LinearLayout.VERTICAL);
            // Margins separate the anchor layout from the column; its height wraps its content.
            clearLP1.setMargins(LayoutConfig.startInset,
                    LayoutConfig.extraInset,
                    LayoutConfig.endInset,
                    LayoutConfig.bottomInset);

            List<ElementNode> children = node.getChildren();
            LinearLayout mlayout1 = null;
            LinearLayout mlayout2 = null;
            // isHandleAnchor marks toolbar mode, isNeedNewLine marks an open pair row in mlayout1,
            // and j counts anchors drawn in toolbar mode.
            boolean isHandleAnchor = false;
            boolean isNeedNewLine = false;
            int j = 0;

            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    ElementNode elementNode = children.get(i);
                    if (elementNode != null) {
                        // Every non-null child is rendered through the factory; only its name
                        // decides which container receives it.
                        ElementRenderer gElement = BTCElementFactory.create(
                                context, elementNode, controller);
                        String elementClass = elementNode.getName();
                        if ("anchor".equals(elementClass)) {
                            // 控制跳转按钮折行展示
                            int k = 1;
                            int childSize = children.size();
                            // Checked until toolbar mode begins, so both layouts are created once
                            // and j keeps counting across all later anchors.
                            if (!isHandleAnchor && i + 2 < childSize
                                    && "anchor".equals(children.get(i + 2)
                                            .getName())) {
                                // Reached when the anchor at i has another anchor two positions
                                // later, e.g. children [anchor, anchor, anchor] or [anchor, p,
                                // anchor] at i=0.
                                isHandleAnchor = true;
                                mlayout1 = new LinearLayout(context);// 主要获取横向排列的布局
                                mlayout1.setOrientation(LinearLayout.HORIZONTAL);
                                mlayout1.setGravity(Gravity.CENTER_HORIZONTAL);
                                titleLayout.addView(mlayout1);
                                mlayout2 = new LinearLayout(context);// 主要获取纵向排列的布局
                                mlayout2.setOrientation(LinearLayout.VERTICAL);
                                mlayout2.setGravity(Gravity.CENTER_VERTICAL);
                                titleLayout.addView(mlayout2);
                            }

                            if (isHandleAnchor) {
                                j++;
                                // The position is the digits 3 and j joined: j=1 gives 31, j=3
                                // gives 33, and j=12 would give 312.
                                int gPos = Integer.parseInt(String.valueOf(3)
                                        + String.valueOf(j));
                                // The first two toolbar anchors go side by side in mlayout1, and
                                // every later one goes in the vertical mlayout2. All are drawn
                                // with the "toolbar" parent tag.
                                if (j <= 2) {
                                    gElement.draw("toolbar",
                                            action, mlayout1, gPos,
                                            dialog);
                                } else {
                                    gElement.draw("toolbar",
                                            action, mlayout2, gPos, dialog);
                                }
                            } else {
                                // Pair mode keeps the caller's gParent and position. Example
                                // [anchor, anchor, p, p]: at i=0 the next child is an anchor, so a
                                // new row opens and the flag is set. At i=1 the next is p, so the
                                // anchor joins the open row and the flag is cleared.
                                if (i + k < childSize) {
                                    String nextElement = children.get(i + k)
                                            .getName();
                                    if ("anchor".equals(nextElement)) {
                                        if (!isNeedNewLine) {// 得到横向排列的布局
                                            mlayout1 = new LinearLayout(
                                                    context);
                                            mlayout1.setOrientation(LinearLayout.HORIZONTAL);
                                            mlayout1.setGravity(Gravity.CENTER_HORIZONTAL);
                                            titleLayout.addView(mlayout1);
                                        }
                                        gElement.draw(gParent, action, mlayout1,
                                                position, dialog);
                                        isNeedNewLine = true;
                                    } else {
                                        // A lone anchor with no open row goes straight into
                                        // titleLayout.
                                        if (isNeedNewLine) {// 得到横向排列的布局
                                            gElement.draw(gParent, action,
                                                    mlayout1, position, dialog);
                                        } else {
                                            gElement.draw(gParent, action,
                                                    titleLayout, position,
                                                    dialog);
                                        }
                                        isNeedNewLine = false;

                                    }
                                } else {
                                    // The last child has no next element, so it joins an open row
                                    // or else goes into titleLayout. The flag needs no reset
                                    // because the loop ends.
                                    if (isNeedNewLine) {// 得到横向排列的布局
                                        gElement.draw(gParent, action,
                                                mlayout1, position, dialog);
                                    } else {
                                        gElement.draw(gParent, action,
                                                titleLayout, position, dialog);
                                    }
                                }
                            }

                        } else if ("p".equals(elementClass)) {
                            // Each p child gets its own centered vertical wrapper, with dotSpacing
                            // side margins, inside the column.
                            LinearLayout pElementLayout = new LinearLayout(
                                    context);
                            pElementLayout
                                    .setOrientation(LinearLayout.VERTICAL);
                            pElementLayout.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            pLayoutParams.setMargins(
                                    LayoutConfig.dotSpacing, 0,
                                    LayoutConfig.dotSpacing, 0);
                            linear.addView(pElementLayout, pLayoutParams);
                            // p and other children are drawn with a null dialog; only anchors
                            // receive the dialog passed in.
                            gElement.draw(gParent, action, pElementLayout,
                                    position, null);
                        } else {
                            // Any other element is drawn directly into the column below the image
                            // and title.
                            gElement.draw(gParent, action, linear,
                                    position, null);
                        }
                    }
                }
            }
            // The column, with weight 1, is added above the anchor layout, and the pair fills the
            // parent.
            LinearLayout newLayout = new LinearLayout(context);
            newLayout.setOrientation(LinearLayout.VERTICAL);
            newLayout.addView(linear, clearLP);
            newLayout.addView(titleLayout, clearLP1);

            ((ViewGroup) parent).addView(newLayout,
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
        }

        // The rendered views are attached to parent, so there is nothing to return.
        return null;
    }

}
