/*
 * Popup for taking a queue number. It lists the customer entries held in QueuingController's
 * current queue state. Its initView inflates the layout and sets contentView and title before
 * calling the base initView, then fills the list. Tapping a row or its submit icon stores that
 * entry as the selected service and asks QueuingController to show popup 882.
 */
package com.symetor.mbs.nt_branchmap_v2.business.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.business.QueuingController;
import com.symetor.mbs.nt_branchmap_v2.component.model.CustomerContact;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class BusinessTypeSelectWindow extends AbstractPopupWindow {
	/**
	 * A compile-time constant, so it already holds its value when the base constructor calls
	 * initView. A field assigned at run time would still be null at that point.
	 */
	private final String title2 = "排队取号";
	private final String TAG2   = "BusinessTypeSelectWindow";
	
	public BusinessTypeSelectWindow(Activity activity) {
		super(activity);
	}
	
	private ListView listView;
	
    @Override
    protected void initView(){
        // Both assignments must come before super.initView, which reads contentView and title.
        contentView = LayoutInflater.from(activity).inflate(ResourceUtil2.getLayout("nt_branchmap_v2_queuing_business_type_select"), null);
        title = title2;
    	super.initView();
    	
    	listView = (ListView) contentView.findViewById(ResourceUtil2.getId("number_booking_popular_listview_businessType"));
    	listView.setVerticalScrollBarEnabled(false);

    	// Loading happens during construction, so the queue state must already be set in
    	// QueuingController; OutletsDetailActivity sets it in bindData.
    	loadBusinessTypes();
    }


    /** 加载业务类型 */
	private void loadBusinessTypes() {
		List<CustomerContact> businessTypes = QueuingController.getInstance().getQueueState()
					.getCustomers();
		listView.setAdapter(new BusinessTypeAdapter(activity, businessTypes));
	}

	private class BusinessTypeAdapter extends BaseAdapter {
		private Context context;
		private List<CustomerContact> businessTypes;

		public BusinessTypeAdapter(Context context, List<CustomerContact> businessTypes) {
			this.context  = context;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(ResourceUtil2.getLayout("nt_branchmap_v2_queuing_business_type_select_list_item"), null);
				holder.nameText    = (TextView) convertView.findViewById(ResourceUtil2.getId("business_type_select_listItem_businessTypeName"));
				holder.submitButton = (ImageView) convertView.findViewById(ResourceUtil2.getId("business_type_select_listItem_submit"));
				holder.itemView = convertView;
				// The holder is stored as the row's tag, so a recycled row skips inflation and the
				// id lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置名称
			holder.nameText.setText(businessTypes.get(position).getPhone());
			// Listeners are set again on every bind and replace those from the row's previous
			// position, so a recycled row acts on the entry it now shows. position is final so
			// that the anonymous class can capture it.
			holder.submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QueuingController.getInstance().setSelectedService(businessTypes.get(position));
					QueuingController.getInstance().showPopup(activity, 882);
				}
			});
			// Tapping anywhere on the row does the same as the submit icon.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QueuingController.getInstance().setSelectedService(businessTypes.get(position));
					QueuingController.getInstance().showPopup(activity, 882);
				}
			});
			return convertView;
		}

		/**
		 * Holds a row's views so that getView looks them up only once per inflated row.
		 */
		private class ViewHolder {
			View itemView;
			TextView nameText;
			ImageView submitButton;
		}
	}
}
