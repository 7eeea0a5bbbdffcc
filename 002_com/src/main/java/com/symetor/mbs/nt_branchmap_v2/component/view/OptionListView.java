/*
 * ListView that holds at most one highlighted KeyValue. selectedItem tracks that item, and every
 * change unflags the old item, flags the new one and refreshes the adapter. Clicks also notify an
 * optional OptionSelectListener, while setSelectedIndex moves the highlight without notifying it.
 */
package com.symetor.mbs.nt_branchmap_v2.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symetor.mbs.nt_branchmap_v2.component.model.KeyValue;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

/**
 * 选项列表
 */
public class OptionListView extends ListView {

    // 列表适配器
    private OptionListAdapter adapter = null;

    // 已选择对象
    private KeyValue selectedItem = null;

    // 事件监听
    private OptionSelectListener listener = null;

    public OptionListView(Context context) {
        super(context);
        // Every constructor builds the adapter before setupListeners, which attaches it and the
        // click handler.
        adapter = new OptionListAdapter(context, ResourceUtil2.getLayout("nt_branchmap_v2_option_item"));
        setupListeners();
    }

    public OptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new OptionListAdapter(context, ResourceUtil2.getLayout("nt_branchmap_v2_option_item"));
        setupListeners();
    }

    public OptionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapter = new OptionListAdapter(context, ResourceUtil2.getLayout("nt_branchmap_v2_option_item"));
        setupListeners();
    }

    /**
     * Same as the single-argument form but with a listener preset; setListener can replace it
     * later.
     */
    public OptionListView(Context context, OptionSelectListener listener) {
        super(context);
        this.listener = listener;
        adapter = new OptionListAdapter(context, ResourceUtil2.getLayout("nt_branchmap_v2_option_item"));
        setupListeners();
    }

    /**
     * 设置选择监听
     * 
     * @param listener
     */
    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化监听
     */
    private void setupListeners() {

        // 设置列表
        setDivider(null);
        // Dividers are turned off because the row layout draws its own separator, which the
        // adapter hides on the last row.
        setAdapter(adapter);

        // 列表选择
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyValue item = adapter.getItem(position);
                // Clearing the previous item first keeps only one flag set. Clicking the row that
                // is already selected leaves it selected and still notifies the listener.
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                }
                item.setSelected(true);
                selectedItem = item;
                // Without this refresh the rows keep their old highlight backgrounds.
                adapter.notifyDataSetChanged();

                // 通知选择事件
                if (listener != null) {
                    listener.onOptionSelected(item);
                }
            }
        });
    }

    /**
     * 设置列表
     * 
     * @param items
     */
    public void setItems(List<KeyValue> items) {
        // Replaces the whole list; if several items arrive flagged, the last one becomes
        // selectedItem.
        adapter.clear();
        for (KeyValue item : items) {
            adapter.add(item);
            if (item.isSelected()) {
                selectedItem = item;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置列表中已选择项的位置
     * 
     * @param index
     *            列表位置
     */
    public void setSelectedIndex(int index) {
        // The index must be in 0 to getCount() - 1, because ArrayAdapter.getItem throws otherwise.
        KeyValue item = adapter.getItem(index);
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        item.setSelected(true);
        selectedItem = item;
        adapter.notifyDataSetChanged();
    }

    /**
     * 选项选择监听
     */
    public interface OptionSelectListener {

        /**
         * 选项被选择
         * 
         * @param item
         */
        void onOptionSelected(KeyValue item);
    }
}
