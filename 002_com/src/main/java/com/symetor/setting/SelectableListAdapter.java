/*
 * Turns parallel title and icon arrays into a single-choice list. Each row shows a title, an icon
 * on the right and a left marker that is visible only at selectedIndex. Rows are built or recycled
 * in getView. setSelectedIndex only stores the index, so the marker moves the next time rows are
 * bound.
 */
package com.symetor.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SettingOption> items;
    /**
     * -1 means no row is marked, since no position ever equals it.
     */
    private int selectedIndex = -1;

    public SelectableListAdapter(String[] titles, int[] iconResIds, Context context, int selectedIndex) {
        this.items = new ArrayList<SettingOption>();
        this.inflater = LayoutInflater.from(context);
        this.selectedIndex = selectedIndex;
        // The loop length comes from iconResIds, so titles must be at least as long; three titles
        // with two icons give two rows.
        for (int i = 0; i < iconResIds.length; i++) {
            this.items.add(new SettingOption(titles[i], iconResIds[i]));
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public View getItemView(int position) {
        // Builds a standalone row by passing no recycled view and no parent.
        return getView(position, null, null);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.base_list_item_1, null);
            holder = new ViewHolder();
            holder.titleText = (TextView)view.findViewById(R.id.setting_item_text);
            holder.rightIcon = (ImageView)view.findViewById(R.id.right_icon);
            holder.leftIcon = (ImageView)view.findViewById(R.id.left_icon);
            // The holder stored as the tag lets recycled rows skip the three findViewById lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        holder.titleText.setText(items.get(position).getName());
        holder.rightIcon.setImageResource(items.get(position).getValue());
        // Both branches set visibility, because a recycled row still carries the marker state from
        // its previous position. INVISIBLE keeps the marker's space, so titles stay aligned.
        if (selectedIndex == position) {
            holder.leftIcon.setVisibility(View.VISIBLE);
        } else {
            holder.leftIcon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

}
