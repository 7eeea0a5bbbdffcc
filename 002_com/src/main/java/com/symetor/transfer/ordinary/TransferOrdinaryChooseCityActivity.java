/*
 * Shows the areas of one province so the user can pick one while setting up a transfer. onCreate
 * reads the province and bank chosen on earlier screens from the launching Intent, sets the title
 * and builds the reply handler. onStartConn then sends transaction NT0507 with the province name
 * through that handler. A successful reply fills the areas field, which the inner adapter reads
 * directly, and a ListView bound to that adapter is added to the container with a click listener
 * given this activity. The static accessors let other classes in this package read the stored
 * province and bank values.
 */
package com.symetor.transfer.ordinary;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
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

public class TransferOrdinaryChooseCityActivity extends CcbBaseAct {
	/**
	 * Set to this activity in onCreate; the handler uses it to construct the ListView.
	 */
	private Context context;
	private TextView bankNameView = null;
	private LinearLayout listContainer;
	// 省份名称
	private String provName = "";
	// 省份代码
	private String provCode = "";
	// 银行名称
	private String bankName = "";
	// 银行代码
	private String bankCode = "";

	/**
	 * Each entry holds the "areaName" and "areaCode" strings of one areaList element; a new list
	 * replaces it whenever the handler gets a non-null reply.
	 */
	private List<HashMap<String, String>> areas;

	/**
	 * Built in initViews and passed to sendRequest by onStartConn, so initViews must run first or
	 * a null handler is sent.
	 */
	private EbsBaseHandler jsonHandler = null;

	static String provNameOf(TransferOrdinaryChooseCityActivity activity) {
		return activity.provName;
	}

	static String provCodeOf(TransferOrdinaryChooseCityActivity activity) {
		return activity.provCode;
	}

	static String bankNameOf(TransferOrdinaryChooseCityActivity activity) {
		return activity.bankName;
	}

	static String bankCodeOf(TransferOrdinaryChooseCityActivity activity) {
		return activity.bankCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().addActivity(CcbApplication.SELECT_PAGES, this);
		setContentView(R.layout.activity_ordinary_choose_bank);

		// getStringExtra returns null for a missing extra, replacing the "" defaults; bankName
		// then goes straight to setText in initViews.
		provName = this.getIntent().getStringExtra("provName");
		provCode = getIntent().getStringExtra("provCode");
		bankCode = getIntent().getStringExtra("bankCode");
		bankName = this.getIntent().getStringExtra("bankName");
		context = this;

		initTitle();
		initViews();
	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_cross_title),
				false, false);

	}

	@Override
	public void onStartConn() {
		// 交易码
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the province name is sent; provCode is stored but not part of this request.
		map.put( "txCode", "NT0507" );
		map.put( "provName", provName );

		RequestHelper.sendRequest(this, jsonHandler, map);
	}

	private void initViews() {
		listContainer = (LinearLayout) this
				.findViewById(R.id.activity_cross_bank_list_container);
		TextView pro = (TextView) this.findViewById(R.id.tv_provinces);
		// The shared choose-bank layout is reused, with its header relabelled for city selection.
		pro.setText(R.string.cross_chan_city);
		areas = new ArrayList<HashMap<String, String>>();
		jsonHandler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				if (json != null) {
					areas = new ArrayList<HashMap<String, String>>();
					JSONObject respJsonObject = json.getJSONArray("response")
							.getJSONObject(0);
					// "result" is read before status is checked, so a reply without it throws
					// JSONException even when the status is a failure.
					JSONObject resultJsonObject = respJsonObject
							.getJSONObject("result");
					String status = respJsonObject.getString("status");
					// Only status "01" counts as success; an empty result object shows the
					// no-result message and, unlike the other branches, does not call doAfter200.
					if ("01".equals(status)) {
						if (resultJsonObject.length() == 0) {
							RequestHelper.showMessageDialog("",
									RequestHelper.getString2(R.string.error_query_no_result));
						} else {
							JSONArray areasArray = resultJsonObject
									.getJSONArray("areaList");
							// Every element must carry both areaName and areaCode, otherwise
							// getString throws and leaves areas partly filled.
							for (int i = 0; i < areasArray.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("areaName", areasArray.getJSONObject(i)
										.getString("areaName"));
								map.put("areaCode", areasArray.getJSONObject(i)
										.getString("areaCode"));
								areas.add(map);
							}

							ListView listView = new ListView(context);
							// A ColorDrawable of colour 0 is fully transparent, so pressed rows
							// draw no selector highlight.
							listView.setSelector(new ColorDrawable(0));
							CityAreaAdapter adapter = new CityAreaAdapter();
							listView.setDivider(getResources().getDrawable(
									R.drawable.bar_dotted_line));
							listView.setBackgroundResource(R.drawable.round_rect_bg_gray_fill_white);
							listView.setScrollContainer(false);
							listView.setVerticalScrollBarEnabled(false);
							listView.setAdapter(adapter);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							// Each successful reply appends another ListView to the container;
							// earlier ones are not removed here.
							listContainer.addView(listView, params);

							listView.setOnItemClickListener(new CityItemClickListener(TransferOrdinaryChooseCityActivity.this));

							doAfter200(true);
						}

					} else {
						// A non-"01" status calls doAfter200(false) before the server's result
						// object is handed to the error dialog.
						doAfter200(false);

						RequestHelper.showErrorDialog(resultJsonObject);
					}

				}
			}
		};
		bankNameView = (TextView) this
				.findViewById(R.id.activity_cross_bank_bank_name);
		bankNameView.setText(bankName);// 设置银行名称

	}

	/**
	 * Serves rows straight from the activity's areas field, so count and contents follow whichever
	 * list the handler last assigned.
	 */
	class CityAreaAdapter extends BaseAdapter {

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
			CityAreaViewHolder holder;

			// A recycled row carries its holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new CityAreaViewHolder(this) ;
				convertView = getLayoutInflater().inflate(
						R.layout.list_menus_no_arrow, null);
				CityAreaViewHolder.setTextView(holder, (TextView) convertView.findViewById( R.id.tv ));

				convertView.setTag(holder);
			} else {
				holder = (CityAreaViewHolder) convertView.getTag();
			}

			// With 3 areas, row 0 gets the top background, row 1 middle and row 2 bottom; a single
			// area matches position 0 first and gets the top background.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.select_item_top);
			} else if (position == areas.size() - 1) {
				convertView
						.setBackgroundResource(R.drawable.select_item_bottom);
			} else {
				convertView
						.setBackgroundResource(R.drawable.select_item_middle);
			}

			// The name is set on every call, including recycled rows, so a reused view never keeps
			// an old label.
			CityAreaViewHolder.getTextView(holder).setText(areas.get(position).get("areaName"));

			return convertView;
		}

	}

}
