package com.symetor.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.nfc.bean.HangYeAppInfo;

import java.util.List;

/**
 * Rows of one city's cards in CityFragment: card name with its tip line below.
 */
@SuppressLint("NewApi") class LineTypeAdapter extends BaseAdapter {
    private final CityFragment fragment;

    LineTypeAdapter(CityFragment fragment) {
        this.fragment = fragment;
    }

    private List<HangYeAppInfo> cards() {
        return CityFragment.cityOf(fragment).cards;
    }

    @Override
    public int getCount() {
        return cards() == null ? 0 : cards().size();
    }

    @Override
    public Object getItem(int position) {
        return cards().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        HangYeAppInfo card = cards().get(position);
        ((TextView) v.findViewById(android.R.id.text1)).setText(card.hangyeName);
        ((TextView) v.findViewById(android.R.id.text2)).setText(card.tips);
        return v;
    }
}
