package com.symetor.onlinechat.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表数据固定的适配器基类，子类只需给出getView
 */
public abstract class BaseChatAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<?> items;

    public BaseChatAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
