/*
 * Lets the user pick a province for a bank chosen earlier. It reads bankCode and bankName from the
 * launching intent and sends a request with txCode NT0502 carrying both. When the reply arrives,
 * the handler parses provList into the provinces list and shows it through ProvinceListAdapter.
 * Tapping a province starts EAccountTransferHzhChooseCityActivity with provName, provCode and the
 * same bank values. onStartConn hands over the connection field, which initViews creates, so the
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
public class EAccountTransferHzhChooseProvinceActivity extends
		CcbBaseAct {

	private Context context;
	/**
	 * Null until the first reply is handled, then rebuilt on each reply as provName/provCode maps
	 * that the adapter and the click listener read by position.
	 */
	private List<HashMap<String,String>> provinces;
	private TextView bankNameView = null;
	private EbsBaseHandler connection = null;
	private String bankCode="";
	private String bankName="";
	private LinearLayout listContainer;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eaccount_transfer_hzh_choose_province);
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
		// Sends both bank values from the intent; either may be null if the previous screen did
		// not supply it.
		paramsMap.put("txCode", "NT0502");
		paramsMap.put("bankCode", bankCode);
		paramsMap.put("bankName", bankName);
		RequestHelper.sendRequest(this,connection,paramsMap);
	}

	private void initViews() {
		listContainer=(LinearLayout) findViewById(R.id.ll_acc_choose_bank);
		((TextView)findViewById(R.id.tv_acc_opt_test)).setText(R.string.eacc_hzh_choose_province_hint);
		// result is read before status is checked, so a reply lacking it throws JSONException
		// whatever its status.
		connection = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (json == null) {
					return;
				}
				provinces = new ArrayList<HashMap<String,String>>();
				JSONArray response = json.getJSONArray("response");
				JSONObject response0 = response.getJSONObject(0);
				JSONObject body = response0.getJSONObject("result");

				String status = response0.getString("status");
				// Status "01" with an empty result shows the no-branch message. Any other status
				// passes result to showErrorDialog.
				if ("01".equals(status)) {
					if (body.length() == 0) {
						doAfter200(false);
						RequestHelper.showMessageDialog("", RequestHelper.getString2(R.string.eacc_hzh_no_branch));
					} else {
						// 遍历数据
						JSONArray provList = body.getJSONArray("provList");

						// Each provList entry must carry string provName and provCode. A missing
						// key throws JSONException out of the handler before any list is attached.
						for (int i = 0; i < provList.length(); i++) {
							HashMap<String,String> dataMap = new HashMap<String, String>();
							dataMap.put("provName", provList.getJSONObject(i).getString("provName"));
							dataMap.put("provCode", provList.getJSONObject(i).getString("provCode"));
							provinces.add(dataMap);
						}
						
						ListView listView = new ListView(context);
						// The transparent selector leaves pressed and row appearance to the
						// backgrounds chosen in getView.
						listView.setSelector(new ColorDrawable(0));
						
						ProvinceListAdapter adapter = new ProvinceListAdapter();
						
						listView.setDivider(getResources().getDrawable(R.drawable.bar_dotted_line));
						listView.setBackgroundResource(R.drawable.round_rect_bg_gray_fill_white);
						listView.setScrollContainer(false);
						listView.setVerticalScrollBarEnabled(false);
						listView.setAdapter(adapter);

						LinearLayout.LayoutParams listParams = new 	LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							  LinearLayout.LayoutParams.WRAP_CONTENT);
						// The list is created only after provinces is filled, which is what keeps
						// the adapter from reading a null list.
						listContainer.addView(listView,listParams);
						
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								HashMap<String,String> map = provinces.get(position);
								// These extra keys are the ones
								// EAccountTransferHzhChooseCityActivity reads in its onCreate, so
								// renaming one side breaks the hand-off.
								Intent intent=new Intent(EAccountTransferHzhChooseProvinceActivity.this, EAccountTransferHzhChooseCityActivity.class);
								intent.putExtra("provName", map.get("provName"));
								intent.putExtra("provCode", map.get("provCode"));
								intent.putExtra("bankCode", bankCode);
								intent.putExtra("bankName", bankName);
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

		bankNameView=(TextView)findViewById(R.id.tv_acc_choosebank_bankname);
		bankNameView.setText(bankName);
	}
	
	private class ProvinceListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return provinces.size();
		}

		@Override
		public Object getItem(int position) {
			return provinces.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, consistent with the click listener indexing
			// provinces by position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProvinceItemHolder holder;
			// Inflated rows are tagged with their holder so that recycled rows skip findViewById.
			if(convertView == null){
				holder = new ProvinceItemHolder();
				convertView=getLayoutInflater().inflate(R.layout.list_menus_no_arrow,null);
				holder.nameView=(TextView) convertView.findViewById(R.id.tv_acc_submenu_name);
				convertView.setTag(holder);
			}else{
				holder=(ProvinceItemHolder) convertView.getTag();
			}
			
			// Recycled rows need their background reset each time. For example, with two
			// provinces, row 0 gets the top background and row 1 the bottom; a single province
			// gets top, since position 0 is tested first.
			if(position == 0){
				convertView.setBackgroundResource(R.drawable.select_item_top);  
			}else if(position == provinces.size()-1){  
				convertView.setBackgroundResource(R.drawable.select_item_bottom);  
			}else{ 
				convertView.setBackgroundResource(R.drawable.select_item_middle);
			}
			HashMap<String,String> map = provinces.get(position);
			holder.nameView.setText(map.get("provName"));
			return convertView;
		}
		
		private class ProvinceItemHolder{
			private TextView nameView;
		}
	}
	
	
}
