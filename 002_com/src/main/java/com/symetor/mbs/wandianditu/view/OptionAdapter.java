/*
 * Renders option rows, giving each a checked or a normal background by its flag, and shows a
 * divider under every row except the last. Recycled rows are reused, so every property is set on
 * each call.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.model.NamedValue;
import com.solvodor.framework.util.ResourceUtil2;

public class OptionAdapter extends ArrayAdapter<NamedValue> {

    /**
     * Field initialisers run after super(...), so getContext() already returns the context passed
     * to the constructor.
     */
    private final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    public OptionAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }


    @Override
    synchronized public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_option_item"), null);
        }
        NamedValue item = getItem(position);
        // Both backgrounds are set explicitly so a recycled row never keeps the checked look of
        // another option.
        if (item.isFlag()) {
            view.setBackgroundResource(ResourceUtil2.getDrawableId("nt_wangdianditu_option_item_bg_checked"));
        } else {
            view.setBackgroundResource(ResourceUtil2.getDrawableId("nt_wangdianditu_option_item_bg_normal"));
        }
        ((TextView) view.findViewById(ResourceUtil2.getViewId("option_label"))).setText(item.getName());
        LinearLayout hr = (LinearLayout) view.findViewById(ResourceUtil2.getViewId("option_hr"));
        // E.g. with 3 options, rows 0 and 1 show the divider and row 2 hides it.
        if (position < getCount() - 1) {
            hr.setVisibility(View.VISIBLE);
        } else {
            hr.setVisibility(View.GONE);
        }
        return view;
    }

}
