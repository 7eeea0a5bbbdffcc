/*
 * List view of past search strings backed by its own HistoryAdapter. Every constructor builds the
 * adapter before initList, so the field is set by the time setAdapter uses it. setHistory refills
 * the adapter and appends the clear-history row, which the adapter recognises by its text.
 */
package com.symetor.mbs.nt_branchmap_v2.component.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class HistoryListView extends ListView {

	private final HistoryAdapter adapter;
	
	public static String CLEAR_HISTORY_LABEL = "清空历史记录";
	
	public HistoryListView(Context context, AttributeSet attr) {
		super(context, attr);
		adapter = new HistoryAdapter(context,  
				ResourceUtil2.getLayoutId("nt_branchmap_v2_new_history_item"));
		initList();
	}

	public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adapter = new HistoryAdapter(context,  
				ResourceUtil2.getLayoutId("nt_branchmap_v2_new_history_item"));
		initList();
	}

	public HistoryListView(Context context) {
		super(context);
		adapter = new HistoryAdapter(context,  
				ResourceUtil2.getLayoutId("nt_branchmap_v2_new_history_item"));
		initList();
	}
	
	private void initList() {
        setDivider(null);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg2) {
			}
        });
	}
	
	/**
	 * Null or empty input leaves the list empty, with no clear row. Otherwise rows keep input
	 * order and the clear row comes last, e.g. [a, b] gives a, b, label. A record equal to the
	 * label text also renders as a clear row.
	 */
	public void setHistory(List<String> records) {
		adapter.clear();
		if ((records != null) && !records.isEmpty()) {
			for (String record : records) {
				adapter.add(record);
			}
			adapter.add(CLEAR_HISTORY_LABEL);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the typed adapter so callers need no cast.
	 */
	@Override
	public HistoryAdapter getAdapter() {
		return adapter;
	}
	
}
