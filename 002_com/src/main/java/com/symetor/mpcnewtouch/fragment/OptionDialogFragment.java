/*
 * Dialog that lists strings and reports the tapped one to an ItemSelectListener. show(manager,
 * data) commits the dialog and builds the adapter, and onCreateView binds that adapter and the
 * title to the inflated layout. A tap passes the position and text to the listener and then
 * dismisses the dialog. OptionAdapter creates its rows with the inflater that onCreateView saves.
 */
package com.symetor.mpcnewtouch.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.mpcnewtouch.listener.ItemSelectListener;
import com.jalnerix.app.quote.R;

import java.util.List;
import android.widget.BaseAdapter;

public class OptionDialogFragment extends DialogFragment  
	implements OnItemClickListener {

	private LayoutInflater inflater;
	private OptionAdapter adapter;

	private ListView listView;
	private ItemSelectListener listener;
	/**
	 * Shown as the dialog title unless setTitle is called before the view is created.
	 */
	private String title = "title";
	
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Applies the more_dialog theme with the normal style; it takes effect only when called before
	 * the dialog is created.
	 */
	public void applyDialogStyle() {
		int style = DialogFragment.STYLE_NORMAL;
		int theme = com.jalnerix.app.quote.R.style.more_dialog;
		setStyle(style, theme);
	}
	
	public void show(FragmentManager manager, List<String> data) {
		// super.show only commits a fragment transaction, so the adapter assigned next already
		// exists by the time onCreateView runs.
		super.show(manager, "");
		adapter = new OptionAdapter(this, data);
	}
	
	public void setItemSelectListener(ItemSelectListener listener) {
		this.listener = listener;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		LinearLayout root = (LinearLayout) inflater.inflate(
				com.jalnerix.app.quote.R.layout.more_line_type_dialog, null);
		listView = (ListView) root.findViewById(com.jalnerix.app.quote.R.id.lv_content);
		listView.setAdapter(adapter);
		TextView titleView = (TextView) root.findViewById(com.jalnerix.app.quote.R.id.title);
		titleView.setText(title);
		listView.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set, the tap still dismisses the dialog.
		if (listener != null) {
			Object object = adapter.getItem(position);
			listener.onItemSelected(position, object.toString());
		}
		dismiss();
	}
	

	/**
	 * The option texts, one row each.
	 */
	private static class OptionAdapter extends BaseAdapter {
		private final OptionDialogFragment fragment;
		private final List<String> items;

		OptionAdapter(OptionDialogFragment fragment, List<String> items) {
			this.fragment = fragment;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = (TextView) fragment.inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			textView.setText(items.get(position));
			return textView;
		}
	}
}
