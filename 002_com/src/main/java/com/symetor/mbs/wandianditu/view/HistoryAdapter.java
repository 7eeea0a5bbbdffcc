/*
 * Renders a list of search keywords whose last row is a "clear histories" entry instead of a
 * keyword. Rows are recycled, so both branches set the visibility of all three views.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvodor.framework.util.ResourceUtil2;

public class HistoryAdapter extends ArrayAdapter<String> {

    public HistoryAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    ResourceUtil2.getLayoutId("nt_wangdianditu_history_item"), null);
        }
        String item = getItem(position);
        ImageView logo = (ImageView) view.findViewById(ResourceUtil2.getViewId("history_logo"));
        TextView label = (TextView) view.findViewById(ResourceUtil2.getViewId("lbl_keyword"));
        TextView clear = (TextView) view.findViewById(ResourceUtil2.getViewId("lbl_clear_histories"));
        // The last position always renders as the clear entry whatever string it holds. A list of
        // N keywords therefore needs one extra trailing item to show all N; e.g. with 4 items,
        // positions 0 to 2 show keywords and 3 shows the clear label.
        if (position == getCount() - 1) {
            logo.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
            clear.setVisibility(View.VISIBLE);
        } else {
            logo.setVisibility(View.VISIBLE);
            label.setVisibility(View.VISIBLE);
            label.setText(item);
            clear.setVisibility(View.GONE);
        }
        return view;
    }

}
