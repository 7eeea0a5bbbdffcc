/*
 * Renders each NamedValue as a row of the option list. The name goes into a label, and the value's
 * flag picks the row's look: checked background with its marker shown, or normal background with
 * the marker hidden. Rows are inflated only when the list hands in no recycled view, and every row
 * except the last shows a bottom rule.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.model.NamedValue;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 定义用于Ticket排队选项的定制列表项
 */
public class OptionAdapter2 extends ArrayAdapter<NamedValue> {
	private final LayoutInflater inflater;

    /**
     * The row layout id given to the superclass is the same one getView inflates; the inflater is
     * kept so that rows can be built later.
     */
    public OptionAdapter2(Context context) {
        super(context, ResourceUtil2.getLayoutId("nt_wangdianditu_slide_item"));
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the background and visibility it last had, so both branches below
        // always set them again.
        if (null == convertView) {
            convertView = inflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_slide_item"), null);
        }

        NamedValue item = getItem(position);

        TextView labelText = (TextView) convertView.findViewById(ResourceUtil2.getViewId("option_label"));
        ImageView markerImage = (ImageView) convertView.findViewById(ResourceUtil2.getViewId("option_marker"));
        labelText.setText(item.getName());

        if (item.isFlag()) {
            convertView.setBackgroundResource(ResourceUtil2.getDrawableId("nt_wangdianditu_slide_item_bg_checked"));
            markerImage.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundResource(ResourceUtil2.getDrawableId("nt_wangdianditu_slide_item_bg_normal"));
            markerImage.setVisibility(View.INVISIBLE);
        }

        LinearLayout bottomLine = (LinearLayout) convertView.findViewById(ResourceUtil2.getViewId("option_hr"));
        // With 3 items, positions 0 and 1 show the rule and position 2 hides it with GONE, so the
        // last row takes no space for it.
        if (position < getCount() - 1)
            bottomLine.setVisibility(View.VISIBLE);
        else
            bottomLine.setVisibility(View.GONE);

        return convertView;
    }
}
