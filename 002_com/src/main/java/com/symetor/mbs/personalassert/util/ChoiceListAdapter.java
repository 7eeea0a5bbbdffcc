/*
 * Renders ChoiceItem rows for the choice popup and reuses recycled row views. Each row shows
 * either one label or two labels split on "&". The selected item gets a checked background and a
 * visible marker, and every row except the last shows a separator line.
 */
package com.symetor.mbs.personalassert.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvodor.framework.util.ResourceUtil2;

public class ChoiceListAdapter extends ArrayAdapter<ChoiceItem> {
	private final LayoutInflater inflater;

	/**
	 * The layout id given to super only serves ArrayAdapter's default views; getView inflates its
	 * own rows.
	 */
	public ChoiceListAdapter(Context context) {
		super(context, ResourceUtil2.getLayoutId("nt_personalassert_slide_item"));
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because rows are recycled, every branch below sets visibility explicitly; otherwise a
		// previous row's state would carry over.
		if (convertView == null)
			convertView = inflater.inflate(ResourceUtil2.getLayoutId("nt_personalassert_slide_item"), null);

		ChoiceItem item = getItem(position);

		// 单行标签
		TextView label = (TextView) convertView.findViewById(ResourceUtil2.getViewId("option_label"));
		// 以"&"分隔的两段标签
		TextView label1 = (TextView) convertView.findViewById(ResourceUtil2.getViewId("option_label1"));
		TextView label2 = (TextView) convertView.findViewById(ResourceUtil2.getViewId("option_label2"));

		if (item.getLabel().contains("&")) {
			label.setVisibility(View.GONE);
			label1.setVisibility(View.VISIBLE);
			label2.setVisibility(View.VISIBLE);

			String s =  item.getLabel().toString();
			// Only the first two parts are shown, so "a&b&c" shows "a" and "b"; a label such as
			// "a&" splits into one element, and reading strArray[1] then throws.
			String[] strArray = s.split("&");
			label1.setText(strArray[0]);
			label2.setText(strArray[1]);
		} else {
			label.setVisibility(View.VISIBLE);
			label1.setVisibility(View.GONE);
			label2.setVisibility(View.GONE);
			label.setText(item.getLabel());
		}

		// 选中项的勾选标记
		ImageView marker = (ImageView) convertView.findViewById(ResourceUtil2.getViewId("option_marker"));
		if (item.isSelected()) {
			convertView.setBackgroundResource(ResourceUtil2.getDrawableId("nt_personalassert_slide_item_bg_checked"));
			marker.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundResource(ResourceUtil2.getDrawableId("nt_personalassert_slide_item_bg_normal"));
			marker.setVisibility(View.INVISIBLE);
		}
		LinearLayout option_hr = (LinearLayout) convertView.findViewById(ResourceUtil2.getViewId("option_hr"));
		// 除最后一项外显示分隔线
		if (position < getCount() - 1) {
			option_hr.setVisibility(View.VISIBLE);
		} else {
			option_hr.setVisibility(View.GONE);
		}
		return convertView;
	}

}
