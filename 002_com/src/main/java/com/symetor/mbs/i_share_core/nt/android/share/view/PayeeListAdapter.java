/*
 * Adapter for the payee list. Each row shows the payee's name and formatted mobile number. Row
 * views are recycled through a ViewHolder kept in the view's tag, and the divider is hidden under
 * the last row.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.mbs.i_share_core.nt.android.share.model.ContactInfo;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;
import com.solvodor.framework.util.FrameworkResUtil;

import java.util.List;

/**
 * 界面元素“预收款人列表”显示界面数据的适配器。
 */
public class PayeeListAdapter extends BaseAdapter {
	
	private Context context;
	private List<ContactInfo> payees = null;
	
	public PayeeListAdapter(Context context, List<ContactInfo> payees) {
		this.context = context;
		this.payees = payees;
	}

	@Override
	public int getCount() {
		return payees.size();
	}

	@Override
	public Object getItem(int position) {
		return payees.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the payee itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The child views are looked up only when a row is first inflated. Recycled rows reuse the
		// holder from their tag.
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(FrameworkResUtil.getLayoutId("nt_share_payee_list_item"), null);
			
			holder.nameView = (TextView) convertView.findViewById(FrameworkResUtil.getId("payee_name"));
			holder.accountView = (TextView) convertView.findViewById(FrameworkResUtil.getId("payee_account"));
			holder.divider = convertView.findViewById(FrameworkResUtil.getId("payee_list_hr"));
		
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.nameView.setText(payees.get(position).getName());
		
		String phone = payees.get(position).getMobile();
		holder.accountView.setText(TextUtil.formatPhone(phone));
		
		// Visibility is set on both branches, because a recycled view may come from the last row
		// with its divider hidden.
		if(position == payees.size() - 1){
			holder.divider.setVisibility(View.INVISIBLE);
		}
		else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	final static class ViewHolder {
		TextView nameView;
		TextView accountView;
		View divider;
	}
}
