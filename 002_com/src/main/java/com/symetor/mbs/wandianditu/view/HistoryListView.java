/*
 * Lists past search strings. A non-empty list gets one trailing entry that clears the history.
 * Clicking any other row replays that entry through BankBranchMapController, and clicking the last
 * row clears all entries.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class HistoryListView extends ListView {

	private final HistoryAdapter adapter;

	public HistoryListView(Context context) {
		super(context);
		adapter = new HistoryAdapter(context, ResourceUtil2.getLayoutId("nt_wangdianditu_history_item"));
		setup();
	}

	public HistoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new HistoryAdapter(context, ResourceUtil2.getLayoutId("nt_wangdianditu_history_item"));
		setup();
	}

	public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adapter = new HistoryAdapter(context, ResourceUtil2.getLayoutId("nt_wangdianditu_history_item"));
		setup();
	}

	private void setup() {
		setDivider(null);
		this.setAdapter(adapter);
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Every row except the last replays its entry. For example, with three histories
				// the count is 4: positions 0 to 2 replay, and position 3 clears.
				if (position < HistoryListView.this.getCount() - 1) {
					BankBranchMapController.getInstance().executeHistory(HistoryListView.this.adapter.getItem(position));
				} else {
					BankBranchMapController.getInstance().clearHistories();
				}
			}
		});
	}

	public void showHistories(List<String> list) {
		adapter.clear();
		// A null or empty list leaves the adapter empty, with no clear row.
		if (list != null && !list.isEmpty()) {
			for (String item : list) {
				adapter.add(item);
			}
			adapter.add("清空历史记录");
		}
		adapter.notifyDataSetChanged();
	}

}
