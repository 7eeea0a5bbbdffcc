/*
 * Groups seat rows from a JSON array by merchant ID and shows one list item per distinct merchant,
 * each holding one inner row per seat. The constructor collects distinct IDs in first-seen order;
 * getCount and getItem use that ID list, while getView rescans the whole array for rows with the
 * position's ID. Inner rows share one click listener and carry their JSON row as a tag.
 */
package com.symetor.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按商户分组展示席位数据的列表适配器
 */
public class MerchantAccountAdapter extends BaseAdapter {

	private Context context = null;
	private JSONArray merchantData = null;
	private ArrayList<String> merchantIds = new ArrayList<String>();
	
	
	/**
	 * One listener instance serves every inner row; contextOf exposes the private context to
	 * classes in this package, such as this listener.
	 */
	private View.OnClickListener clickListener = new SeatRowClickListener(this);

	static Context contextOf(MerchantAccountAdapter adapter) {
		return adapter.context;
	}
	
	public MerchantAccountAdapter(Context context, JSONArray merchantData) {
		super();
		this.context = context;
		this.merchantData = merchantData;
		this.collectMerchantIds();
	}
	
	/**
	 * 捕获商户ID 的列表，方便之后的查找
	 */
	private void collectMerchantIds(){
		// A null array leaves the ID list empty, so the list shows no items; a row without the ID
		// key stops the loop but keeps the IDs gathered before it.
		if(merchantData!=null){
			try {
				int dataCount = merchantData.length();
				String mechantId = "";
				for(int i=0;i<dataCount;i++){
					mechantId = merchantData.getJSONObject(i).getString("EShgMTng_Mrch_ID");
					// The contains check keeps each merchant once: rows with IDs A, B, A yield two
					// positions, A and then B.
					if(!this.merchantIds.contains(mechantId)){
						this.merchantIds.add(mechantId);
					}
				}
			} catch (Exception e) {
				Logger.error("E商贸通-服务器返回席位数据有问题！");
			}
		}
	}

	@Override
	public int getCount() {
		return this.merchantIds.size();
	}

	@Override
	public Object getItem(int position) {
		return this.merchantIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			String merchantId = this.merchantIds.get(position);
			int dataCount = merchantData.length();
			JSONObject obj = null;
			//首次
			boolean isFirst = true;
			
			for(int i=0;i<dataCount;i++){
				obj = this.merchantData.getJSONObject(i);
				if(merchantId.equals(obj.getString("EShgMTng_Mrch_ID"))){
					// Only the first matching row creates the outer view and fills in the merchant
					// name and masked account; every match, including the first, appends an inner
					// row to that view's layoutMain.
					if(isFirst){
						view = LayoutInflater.from(context).inflate(R.layout.merchant_account_item, null);
						TextView merchantName = (TextView)view.findViewById(R.id.text1);
						merchantName.setText(obj.getString("Mrch_AR_Nm"));
						
						TextView accountNum = (TextView)view.findViewById(R.id.accountNum);
						String aptAcc = AppHelper.getJsonString(obj, "Mbsh_AptAcc");
						accountNum.setText(AppHelper.maskMiddleDigits(aptAcc));
						isFirst = false;
					}
					LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.merchant_account_item_inner, null);
					LinearLayout insertLayout = (LinearLayout) view.findViewById(R.id.layoutMain);
					insertLayout.addView(itemView);
					TextView orgName = (TextView)itemView.findViewById(R.id.orgName);
					orgName.setText(AppHelper.getJsonString(obj, "Sts_No"));
					TextView accStatus = (TextView)itemView.findViewById(R.id.accountStatus);
					// Any status type other than "1", including a missing one, shows the
					// end-of-day label.
					if("1".equals(AppHelper.getJsonString(obj, "Sts_TpCd"))){
						accStatus.setText("实时");
					}else{
						accStatus.setText("日终");
					}
					itemView.findViewById(R.id.layoutPosition).setTag(obj);
					itemView.findViewById(R.id.layoutDetail).setTag(obj);
					itemView.findViewById(R.id.layoutPosition).setOnClickListener(clickListener);
					itemView.findViewById(R.id.layoutDetail).setOnClickListener(clickListener);
				}
			}
		} catch (Exception e) {
			Logger.error("E商贸通-服务器返回席位数据有问题！");
		}
		
		// If an exception occurs before the first match, convertView is returned unchanged, and it
		// can be null.
		return view;
	}
}
