/*
 * Lets the user pick an area (city) within a province already chosen, as one step of a chain of
 * pickers. It reads the province and bank values from its launching intent and sends a request
 * with txCode NT0507 and the province name. When a reply arrives, the handler fills the areas list
 * and attaches a ListView backed by CityListAdapter. Tapping a row starts
 * EAccountTransferHzhChooseBranchActivity with the chosen area plus the province and bank values
 * carried forward. onStartConn hands over the connection field, which initViews creates, so the
 * request relies on onCreate having run initViews first.
 */
package com.symetor.account.eaccount.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class EAccountTransferHzhChooseCityActivity extends CcbBaseAct {

	private Context context;
	/**
	 * Rows parsed from the latest reply, each map holding areaName and areaCode. The handler
	 * replaces it with a fresh list on every reply, and CityListAdapter and the click listener
	 * read it by position.
	 */
	private List<HashMap<String, String>> areas;
	private TextView bankNameView = null;
	private EbsBaseHandler connection = null;
	/**
	 * The "" defaults are overwritten in onCreate, and getStringExtra yields null for any extra
	 * the launching intent lacks, so these may be null.
	 */
	private String provName="";
	private String provCode="";
	private String bankName="";
	private String bankCode="";
	private LinearLayout listContainer;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eaccount_transfer_hzh_choose_province);
		provName = getIntent().getStringExtra("provName");
		provCode = getIntent().getStringExtra("provCode");
		bankCode=getIntent().getStringExtra("bankCode");
		bankName=getIntent().getStringExtra("bankName");
		context=this;
		setupTitle();
		initViews();
		RequestHelper.addPendingTag(getId());
	}
	
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.eacc_hzh_choose_city_title), false,
				false);
	}
	
	@Override
	public void onStartConn() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("txCode", "NT0507");
		// Only the province name is sent; provCode is kept solely to forward it to the branch
		// screen.
		paramsMap.put("provName", provName);
		RequestHelper.sendRequest(this,connection,paramsMap);
	}
	
	private void initViews() {
		listContainer=(LinearLayout) findViewById(R.id.ll_acc_choose_bank);
		((TextView)findViewById(R.id.tv_acc_opt_test)).setText(R.string.eacc_hzh_choose_city_hint);
		areas = new ArrayList<HashMap<String,String>>();
		// Expects response[0] to hold both status and result. Because result is read before status
		// is checked, a reply without result throws JSONException even when the status marks a
		// failure.
		connection = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (json == null) {
					return;
				}
				areas = new ArrayList<HashMap<String,String>>();
				JSONArray response = json.getJSONArray("response");
				JSONObject response0 = response.getJSONObject(0);
				JSONObject body = response0.getJSONObject("result");

				String status = response0.getString("status");
				// Status "01" with an empty result object shows the no-branch message. A non-empty
				// result must contain areaList, and every entry needs string areaName and
				// areaCode, or getString throws and no list is attached.
				if ("01".equals(status)) {
					if (body.length() == 0) {
						doAfter200(false);
						RequestHelper.showMessageDialog("", RequestHelper.getString2(R.string.eacc_hzh_no_branch));
					} else {
						// 遍历数据
						JSONArray areaList = body.getJSONArray("areaList");

						for (int i = 0; i < areaList.length(); i++) {
							HashMap<String,String> dataMap = new HashMap<String, String>();
							dataMap.put("areaName", areaList.getJSONObject(i).getString("areaName"));
							dataMap.put("areaCode", areaList.getJSONObject(i).getString("areaCode"));
							areas.add(dataMap);
						}
						// Built here rather than in initViews because the adapter needs the parsed
						// areas.
						ListView listView = new ListView(context);
						// A fully transparent selector, so the list draws no highlight of its own
						// over the row backgrounds set in getView.
						listView.setSelector(new ColorDrawable(0));
						CityListAdapter adapter = new CityListAdapter();
						
						listView.setDivider(getResources().getDrawable(R.drawable.bar_dotted_line));
						listView.setBackgroundResource(R.drawable.round_rect_bg_gray_fill_white);
						listView.setScrollContainer(false);
						listView.setVerticalScrollBarEnabled(false);
						listView.setAdapter(adapter);

						LinearLayout.LayoutParams listParams = new 	LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							  LinearLayout.LayoutParams.WRAP_CONTENT);
						listContainer.addView(listView,listParams);
						
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// position indexes areas directly, matching getItemId, which
								// returns the position itself.
								HashMap<String,String> map = areas.get(position);
								Intent intent=new Intent(EAccountTransferHzhChooseCityActivity.this, EAccountTransferHzhChooseBranchActivity.class);
								intent.putExtra("areaName", map.get("areaName"));
								intent.putExtra("areaCode", map.get("areaCode"));
								intent.putExtra("provName", provName);
								intent.putExtra("provCode", provCode);
								intent.putExtra("bankName", bankName);
								intent.putExtra("bankCode", bankCode);
								startActivity(intent);
							}
						});
						doAfter200(true);
					}

				} else {
					doAfter200(false);
					RequestHelper.showErrorDialog(body);
				}
			}
		};
		// Shows the bank name received from the intent, which may be null.
		bankNameView=(TextView)findViewById(R.id.tv_acc_choosebank_bankname);
		bankNameView.setText(bankName);
	}
	
	private class CityListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public Object getItem(int position) {
			return areas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityItemHolder holder;
			// Inflated rows are tagged with their holder so that recycled rows skip findViewById.
			if(convertView == null){
				holder = new CityItemHolder();
				convertView=getLayoutInflater().inflate(R.layout.list_menus_no_arrow,null);
				holder.nameView=(TextView) convertView.findViewById(R.id.tv_acc_submenu_name);
				convertView.setTag(holder);
			}else{
				holder=(CityItemHolder) convertView.getTag();
			}
			
			// The background is reset on every call because a recycled row may have sat at another
			// position. For example, with three areas, rows 0, 1 and 2 get top, middle and bottom;
			// a single area gets the top background because position 0 is tested first.
			if(position == 0){
				convertView.setBackgroundResource(R.drawable.select_item_top);  
			}else if(position == areas.size()-1){  
				convertView.setBackgroundResource(R.drawable.select_item_bottom);  
			}else{ 
				convertView.setBackgroundResource(R.drawable.select_item_middle);
			}
			HashMap<String,String> map = areas.get(position);
			holder.nameView.setText(map.get("areaName"));
			return convertView;
		}
		
		private class CityItemHolder{
			private TextView nameView;
		}
		
	}
	
	

}
