package com.symetor.mobilepay.ui.common.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.List;

/**
 * 城市列表适配器，每行显示城市名称
 */
public class CityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int layoutId;
	private List<CityItem> items;
	private boolean filtering = false;

	public CityAdapter(Context context, int layoutId, List<CityItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.items = items;
	}

	/**
	 * 是否为搜索结果列表
	 */
	public void setFiltering(boolean filtering) {
		this.filtering = filtering;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.city_name);
		if (nameView != null) {
			nameView.setText(items.get(position).getCityName());
		}
		return convertView;
	}
}
