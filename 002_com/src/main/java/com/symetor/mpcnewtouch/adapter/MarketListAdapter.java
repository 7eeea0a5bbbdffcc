package com.symetor.mpcnewtouch.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.mpcnewtouch.model.CacheManager;
import com.symetor.mpcnewtouch.model.DataSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products of one market from the quote cache, one row each ("code" and "name"). Market
 * type 1 (Shanghai Gold Exchange) holds the codes starting with "Z", type 2 (foreign exchange)
 * the others.
 */
public class MarketListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private int marketType;

	public MarketListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Lists the market's products again from the cache, on the main thread (quotes arrive on the
	 * socket's thread).
	 */
	public void refresh() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setMarketType(marketType);
			}
		});
	}

	public void setMarketType(int marketType) {
		this.marketType = marketType;
		items.clear();
		for (DataSnapshot snapshot : CacheManager.snapshots.values()) {
			String code = snapshot.getInstId();
			if (code == null || code.startsWith("Z") != (marketType == 1)) {
				continue;
			}
			Map<String, String> item = new HashMap<String, String>();
			item.put("code", code);
			item.put("name", snapshot.getName() != null ? snapshot.getName() : code);
			items.add(item);
		}
		notifyDataSetChanged();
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
			textView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		Map<String, String> item = items.get(position);
		textView.setText(item.get("name") + "(" + item.get("code") + ")");
		return textView;
	}
}
