/*
 * Popup that lists the service types of the current queue and starts taking a number once the user
 * picks one. setupViews inflates the layout, sets the title, lets the base popup finish its setup,
 * then fills the list from QueuingController's queue info. Tapping a row, or its submit icon,
 * stores the chosen Business on QueuingController and asks it to show the popup with code 882 on
 * the same activity.
 */
package com.symetor.mbs.wandianditu.view.queuing;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.controller.QueuingController;
import com.symetor.mbs.wandianditu.model.Business;
import com.symetor.mbs.wandianditu.view.BasePopupWindow;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class BusinessTypeSelectWindow extends BasePopupWindow {
	private final String title5 = "排队取号";
	private ListView businessTypeListView;
	private final String windowName = "BusinessTypeSelectWindow";

	public BusinessTypeSelectWindow(Activity containerActivity) {
		super(containerActivity);
	}

	@Override
	protected void setupViews() {
		// contentView and title are assigned before super.setupViews() so they are already set
		// when the base setup runs. The list lookup comes after, because it searches contentView.
		contentView = LayoutInflater.from(activity).inflate(
				ResourceUtil2.getLayoutId("nt_wangdianditu_queuing_business_type_select"),
				null);
		title = title5;
		super.setupViews();
		businessTypeListView = (ListView) contentView
				.findViewById(ResourceUtil2
						.getViewId("number_booking_popular_listview_businessType"));
		businessTypeListView.setVerticalScrollBarEnabled(false);

		loadBusinessTypes();
	}

	private void loadBusinessTypes() {
		// The list shows one row per entry of the services list in the queue info held by
		// QueuingController.
		final List<Business> businessTypes = QueuingController.getInstance().getQueueInfo().getServices();
		businessTypeListView.setAdapter(new BusinessTypeAdapter(activity,
				businessTypes));
	}

	private class BusinessTypeAdapter extends BaseAdapter {
		private Context context;
		private List<Business> businessTypes;

		public BusinessTypeAdapter(Context context, List<Business> businessTypes) {
			this.context = context;
			this.businessTypes = businessTypes;
		}

		@Override
		public int getCount() {
			return businessTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return businessTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids hold only while the list keeps its order.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new row is inflated, and its views cached in a ViewHolder tag,
			// only when convertView is null; otherwise the cached holder is reused.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						ResourceUtil2
								.getLayoutId("nt_wangdianditu_queuing_business_type_select_list_item"),
						null);
				holder.nameText = (TextView) convertView
						.findViewById(ResourceUtil2
								.getViewId("business_type_select_listItem_businessTypeName"));
				holder.submitIcon = (ImageView) convertView
						.findViewById(ResourceUtil2
								.getViewId("business_type_select_listItem_submit"));
				holder.itemView = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(businessTypes.get(position).getName());
			// Listeners are replaced on every bind because a recycled row may have shown another
			// position before. The icon and the whole row make the same choice.
			holder.submitIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					QueuingController.getInstance().setService(businessTypes.get(position));
					QueuingController.getInstance().showPopup(activity, 882);
				}
			});
			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					QueuingController.getInstance().setService(businessTypes.get(position));
					QueuingController.getInstance().showPopup(activity, 882);
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's views so that recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			TextView nameText;
			ImageView submitIcon;
			View itemView;
		}
	}
}
