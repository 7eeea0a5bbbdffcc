package com.symetor.aapay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.aapay.model.AaPayInfo;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;

/**
 * AA收款记录列表（我发起的、我参与的），数据为调用方持有的列表
 */
public class RecordListAdapter extends BaseAdapter {

	private ArrayList<AaPayInfo> records;
	private LayoutInflater inflater;

	public RecordListAdapter(Context context, ArrayList<AaPayInfo> records) {
		this.records = records;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.aapay_record_list_item, null);
			holder = new ViewHolder();
			holder.topicView = (TextView) convertView.findViewById(R.id.aapay_record_topic);
			holder.timeView = (TextView) convertView.findViewById(R.id.aapay_record_time);
			holder.amountView = (TextView) convertView.findViewById(R.id.aapay_record_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AaPayInfo record = records.get(position);
		holder.topicView.setText(record.getTopicName());
		holder.timeView.setText(record.getInitTime());
		holder.amountView.setText(AppHelper.formatMoney(record.getTotalPayAmount()) + "元");
		return convertView;
	}

	class ViewHolder {
		TextView topicView;
		TextView timeView;
		TextView amountView;
	}
}
