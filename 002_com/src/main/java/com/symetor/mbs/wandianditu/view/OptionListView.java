/*
 * Single-choice list of NamedValue options. The choice is stored in each option's flag, and
 * selectedOption points at the flagged one, so choosing another option unflags the old one first.
 * A click also notifies the optional listener. setSelectedIndex makes the same change without
 * notifying the listener.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symetor.mbs.wandianditu.model.NamedValue;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class OptionListView extends ListView {

	private OptionAdapter adapter = null;
	/**
	 * The option whose flag was last set by this view or found set in setOptions.
	 */
	private NamedValue selectedOption = null;
	/**
	 * Optional, so clicks with no listener only update the flags.
	 */
	private OptionSelectListener listener = null;

	public OptionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adapter = new OptionAdapter(context, ResourceUtil2.getLayoutId("nt_wangdianditu_option_item"));
		setup();
	}

	public OptionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new OptionAdapter(context, ResourceUtil2.getLayoutId("nt_wangdianditu_option_item"));
		setup();
	}

	public OptionListView(Context context) {
		super(context);
		adapter = new OptionAdapter(context, ResourceUtil2.getLayoutId("nt_wangdianditu_option_item"));
		setup();
	}

	public OptionListView(Context context, OptionSelectListener listener) {
		super(context);
		this.listener = listener;
		adapter = new OptionAdapter(context, ResourceUtil2.getLayoutId("nt_wangdianditu_option_item"));
		setup();
	}

	public void setListener(OptionSelectListener listener) {
		this.listener = listener;
	}

	private void setup() {
		setDivider(null);
		this.setAdapter(adapter);
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NamedValue current = OptionListView.this.adapter.getItem(position);
				// The previous flag is cleared before the new one is set, which keeps one option
				// flagged when the same row is clicked again.
				if (selectedOption != null) {
					selectedOption.setFlag(false);
				}
				current.setFlag(true);
				selectedOption = current;
				OptionListView.this.adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onSelect(current);
				}
			}
		});
	}

	public void setOptions(List<NamedValue> options) {
		adapter.clear();
		// options must be non-null. If several arrive flagged, selectedOption points at the last
		// one and the other flags stay as given.
		for (NamedValue opt : options) {
			adapter.add(opt);
			if (opt.isFlag()) {
				selectedOption = opt;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void setSelectedIndex(int index) {
		// index must lie within the adapter's range. The listener is not called.
		NamedValue current = adapter.getItem(index);
		if (selectedOption != null) {
			selectedOption.setFlag(false);
		}
		current.setFlag(true);
		selectedOption = current;
		adapter.notifyDataSetChanged();
	}

	public static interface OptionSelectListener {
		public void onSelect(NamedValue option);
	}
}
