package com.symetor.common.ui.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 自动买入日期表：每月1日至28日，点击选中或取消，选中的日期记在 selectedDays
 */
public class EbsAutomaticBuyAdapter extends BaseAdapter {

    /** 每月可选的最后一天 */
    private static final int DAY_COUNT = 28;

    /** 选中的日期（各日历共用） */
    public static ArrayList<Integer> selectedDays = new ArrayList<Integer>();

    private final Context context;
    private final Resources resources;

    public EbsAutomaticBuyAdapter(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
        selectedDays.clear();
    }

    @Override
    public int getCount() {
        return DAY_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView dayView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final Integer day = position + 1;
        int height = (int) (40 * resources.getDisplayMetrics().density);
        dayView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        dayView.setGravity(Gravity.CENTER);
        dayView.setText(String.valueOf(day));
        applyState(dayView, selectedDays.contains(day));
        dayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDays.contains(day)) {
                    selectedDays.remove(day);
                } else {
                    selectedDays.add(day);
                }
                applyState((TextView) v, selectedDays.contains(day));
            }
        });
        return dayView;
    }

    private void applyState(TextView dayView, boolean selected) {
        dayView.setBackgroundColor(selected ? Color.parseColor("#005bac") : Color.TRANSPARENT);
        dayView.setTextColor(selected ? Color.WHITE : Color.BLACK);
    }
}
