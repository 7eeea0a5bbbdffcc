/*
 * Inflates the automatic-buy calendar header into this LinearLayout, finds its EbsSpecialGridView
 * and attaches an EbsAutomaticBuyAdapter to it. getSelectCount sorts the adapter class's static
 * selectedDays list and returns that list.
 */
package com.symetor.common.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.symetor.common.R;

import java.util.Collections;
import java.util.List;

/**
 * <p/>
 * Title: 自定义自动买入设定日历
 * Description:提供自动买入设定选择日期的功能
 */
public class EbsAutomaticBuyCalendar extends LinearLayout {
    private Context context;
    private EbsAutomaticBuyAdapter adapter = null;

    private EbsSpecialGridView gridView = null;

    /**
     * 自动买入交易日历
     */
    public EbsAutomaticBuyCalendar(Context context,
                                   AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ebs_calendar_actomaticbuy_header, this);
        // The grid must be looked up first, because initAdapter calls setAdapter on it.
        initGridView();
        initAdapter();
    }

    /**
     * 初始化gridViewAdapter
     */
    private void initAdapter() {
        adapter = new EbsAutomaticBuyAdapter(context, this.getResources());
        gridView.setAdapter(adapter);
    }

    /**
     * 初始化gridview
     */
    private void initGridView() {
        gridView = (EbsSpecialGridView) findViewById(R.id.gridview);
    }

    public List<Integer> getSelectCount() {
        // The shared static list is sorted in place, so every holder of it sees the new order; the
        // caller gets that same list back.
        Collections.sort(EbsAutomaticBuyAdapter.selectedDays);
        return EbsAutomaticBuyAdapter.selectedDays;
    }


}
