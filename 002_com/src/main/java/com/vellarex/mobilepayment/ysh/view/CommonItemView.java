/*
 * Builds vertical lists of label-and-value rows from BillItem2 items, either with editable decimal
 * amount fields (buildInputList) or with read-only values (buildDetailList). Both builders first
 * call measureLabelWidth, which writes the static labelWidth that every label TextView then uses
 * as its width, so the labels line up in one right-aligned column. Because labelWidth and
 * maxLength are static, each build overwrites the values left by the previous one, and the most
 * recent call decides them. Rows are separated by 1-pixel divider strips. Any item whose
 * getError() is non-null has its value drawn in red.
 */
package com.vellarex.mobilepayment.ysh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.listener.DensityUtil;
import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.model.BillItem2;
import com.vellarex.mobilepayment.ysh.util.AppLogger;

import java.util.List;

/**
 * 构建项目输入列表和明细列表View
 */
public class CommonItemView {

    /**
     * Width given to every label TextView; measureLabelWidth writes it, and it stays 0 until that
     * method has run at least once.
     */
    public static int labelWidth = 0;
    /**
     * Longest label length among the items last passed to measureLabelWidth.
     */
    public static int maxLength = 0;

    public static View buildInputList(Context context, List<BillItem2> items) {
        // Must run before any row is built, because the label layout params below read labelWidth.
        measureLabelWidth(context, items);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout list = new LinearLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        BillItem2 item = null;
        // Every element is read with getLabel(), getError() and getId(), so the list is expected
        // to hold no null items here.
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // item 分隔线
            LinearLayout itemSplitLineLayout = new LinearLayout(context);
            itemSplitLineLayout.setBackgroundResource(R.drawable.cmi_li_divider);
            itemSplitLineLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));

            // The index test works because this loop never skips an item, so index 0 is always the
            // first row added.
            if (i > 0)// 第一条记录的上方不需要显示分割线
                list.addView(itemSplitLineLayout);

            LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dp(context,50.5f)));
            // These padding values are raw pixels, unlike the DensityUtil-based sizes used
            // elsewhere in the row.
            itemLayout.setPadding(0, 5, 10, 0);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);

            // textview label
            TextView tlabel = new TextView(context);
            tlabel.setTextColor(Color.rgb(85, 85, 85));
            tlabel.setLayoutParams(new ViewGroup.LayoutParams(labelWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            tlabel.setGravity(Gravity.RIGHT);
            tlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.5f);
            tlabel.setPadding(DensityUtil.dp(context,5.0f),0,0,0);
            tlabel.setText(item.getLabel());
            itemLayout.addView(tlabel);

            // edittext
            EditText tamount = new EditText(context);
            if(item.getError()==null){
                tamount.setTextColor(Color.rgb(85,85,85));
            }else{
                tamount.setTextColor(Color.RED);
            }
            tamount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.5f);
            tamount.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tamount.setGravity(Gravity.CENTER_VERTICAL);
            tamount.setBackgroundDrawable(null);
            tamount.setPadding(DensityUtil.dp(context, 9f), 0, 0, 0);
            tamount.setHint("请输入缴费金额");
            // The EditText takes the item's id, so a caller can later find each amount field with
            // findViewById(item.getId()) and read what was entered.
            tamount.setId(item.getId());
            // The input type allows digits and a decimal point, for amounts such as 12.50.
            tamount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            itemLayout.addView(tamount);

            list.addView(itemLayout);
        }

        container.addView(list);

        return container;
    }

    public static View buildDetailList(Context context, List<BillItem2> items) {
        // Null items are still passed here, and measureLabelWidth catches the exception that one
        // of them raises.
        measureLabelWidth(context, items);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout list = new LinearLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        BillItem2 item = null;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);

            // Null items are skipped here.
            if (item == null)
                continue;

            list.setOrientation(LinearLayout.VERTICAL);
            list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // item 分隔线
            LinearLayout itemSplitLineLayout = new LinearLayout(context);
            itemSplitLineLayout.setBackgroundResource(R.drawable.cmi_li_divider);
            itemSplitLineLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));

            // Uses the child count rather than the index so that skipped null items do not leave a
            // divider above the first visible row. Example: for [null, A, B], A gets no divider
            // and B does.
            if (list.getChildCount() > 0)// 第一条记录的上方不需要显示分割线
                list.addView(itemSplitLineLayout);

            LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dp(context, 50.5f)));
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);

            // textview label
            TextView labelView = new TextView(context);
            labelView.setTextColor(Color.rgb(85, 85, 85));
            labelView.setLayoutParams(new ViewGroup.LayoutParams(labelWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            labelView.setGravity(Gravity.RIGHT);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.5f);
            labelView.setPadding(DensityUtil.dp(context,5.0f),0,0,0);
            labelView.setText(item.getLabel());
            itemLayout.addView(labelView);

            TextView textView = new TextView(context);
            if(item.getError()==null){
                textView.setTextColor(Color.rgb(85,85,85));
            }else{
                textView.setTextColor(Color.RED);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.5f);
            textView.setPadding(DensityUtil.dp(context,10.0f),0,0,0);

            textView.setText(item.getValue());
            itemLayout.addView(textView);

            list.addView(itemLayout);
        }

        container.addView(list);

        return container;
    }

    /**
     * 计算label宽度，统一对齐
     */
    public static void measureLabelWidth(Context context, List<BillItem2> items) {
        // Reset so that a longer label from an earlier list does not widen this one.
        maxLength = 0;
        int length = 0;
        for (BillItem2 item : items) {
            // A null item or null label throws inside the try and is only logged, so it adds
            // nothing to the width.
            try {
                if (maxLength < item.getLabel().length())
                    maxLength = item.getLabel().length();

                if (length <= maxLength) {
                    length = maxLength;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The character count is clamped to the range 2 to 7. Example: labels of 3 and 9
        // characters give maxLength 9, which becomes 7; a single 1-character label becomes 2.
        if (length > 7) {
            length = 7;
        }
        if (length < 2) {
            length = 2;
        }

        float fsize = DensityUtil.dp(context,16);
        Paint p = new Paint();
        p.setTextSize(fsize);
        // One wide CJK glyph at text size fsize is taken as the width of every label character.
        float l = p.measureText("小");
        int padding = DensityUtil.dp(context,5);
        // Example: length 7 with l = 48.0 gives width 336; if padding is 15, labelWidth becomes
        // 351.
        int width = (int) (length * l);
        AppLogger.debug("CommonItemView", "font:" + l + "width:" + width);
        labelWidth = width + padding;
    }

}
