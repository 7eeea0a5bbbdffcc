/*
 * ArrayAdapter of Account entries that renders each entry into one item layout, showing the
 * account's userName and remark in two text views.
 */
package com.symetor.onlinechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symetor.onlinechat.model.Account;
import com.brinolin.main.R;
import com.edog.ELibrary;

public class FaqGridAdapter extends ArrayAdapter<Account> {
	
	private LayoutInflater inflater;
	private Context context;
	
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTMz");
	}
	
	public FaqGridAdapter(Context context) {
		super(context, R.layout.jst_item_q_and_a);
		this.context = context;
		// The literal "layout_inflater" is the same service name as
		// Context.LAYOUT_INFLATER_SERVICE, so the cast yields the system LayoutInflater.
		this.inflater = ((LayoutInflater) this.context
				.getSystemService("layout_inflater"));
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// The recycled row is reused when the list supplies one, and a new row is inflated only
		// when none exists. Passing the parent with attachToRoot false gives the row the parent's
		// layout params without adding it to the parent.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.jst_item_q_and_a, parent, false);
		}
		// Both text views are rebound on every call, so a recycled row never keeps the previous
		// account's text.
		Account topic = getItem(position);
		((TextView) convertView.findViewById(R.id.q_and_a_name)).setText(topic.userName);
		((TextView) convertView.findViewById(R.id.q_and_a_desc)).setText(topic.remark);
		return convertView;
	}

}
