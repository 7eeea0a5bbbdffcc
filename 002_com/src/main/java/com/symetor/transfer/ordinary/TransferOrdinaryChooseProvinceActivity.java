/*
 * Lists the provinces for the bank chosen earlier so the user can pick one for a transfer.
 * onCreate takes bankCode and bankName from the Intent, sets the title and creates the reply
 * handler in initViews. onStartConn sends transaction NT0502 with both bank values through that
 * handler. On a "01" reply the provList entries fill the provinces field, and a ListView backed by
 * the inner adapter is added to the container with a ProvinceItemClickListener given this
 * activity. Static accessors let other classes in the package read the stored bank values.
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

public class TransferOrdinaryChooseProvinceActivity extends CcbBaseAct {
	private Context context;
	private TextView bankNameView = null;
	private LinearLayout listContainer;

	// 选择银行名
	private String bankName = "";
	// 银行代码
	private String bankCode = "";

	/**
	 * Stays null until the handler gets its first non-null reply; the adapter reading it is only
	 * created after it is filled. Entries hold "provName" and "provCode".
	 */
	private List<HashMap<String, String>> provinces;

	/**
	 * Assigned in initViews and used by onStartConn, so a request sent before initViews runs would
	 * carry a null handler.
	 */
	private EbsBaseHandler jsonHandler = null;

	static String bankCodeOf(TransferOrdinaryChooseProvinceActivity activity) {
		return activity.bankCode;
	}

	static String bankNameOf(TransferOrdinaryChooseProvinceActivity activity) {
		return activity.bankName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().addActivity(CcbApplication.SELECT_PAGES, this);
		setContentView(R.layout.activity_ordinary_choose_bank);

		// Missing extras come back as null, and these values go unchanged into the NT0502 request
		// and the bank name label.
		bankCode = this.getIntent().getStringExtra("bankCode");
		bankName = this.getIntent().getStringExtra("bankName");
		context = this;

		initTitle();
		initViews();
	}

	private void initTitle() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.transfer_cross_title), false, false);

	}

	@Override
	public void onStartConn() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NT0502");
		map.put("bankCode", bankCode);
		map.put("bankName", bankName);

		RequestHelper.sendRequest(this, jsonHandler, map);
	}

	private void initViews() {
		listContainer = (LinearLayout) this
				.findViewById(R.id.activity_cross_bank_list_container);
		TextView pro = (TextView) this.findViewById(R.id.tv_provinces);
		// The choose-bank layout is reused here with its header relabelled for province selection.
		pro.setText(R.string.cross_chan_province);

		jsonHandler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				if (json != null) {
					// The new empty list replaces the old one before status is checked, so a
					// failed reply also leaves provinces empty.
					provinces = new ArrayList<HashMap<String, String>>();
					JSONObject respJsonObject = json.getJSONArray("response")
							.getJSONObject(0);
					// "result" is fetched before the status test, so a reply lacking it throws
					// JSONException whatever the status.
					JSONObject resultJsonObject = respJsonObject
							.getJSONObject("result");
					String status = respJsonObject.getString("status");
					if ("01".equals(status)) {
						// An empty result object shows the no-result message without calling
						// doAfter200 or adding a list.
						if (resultJsonObject.length() == 0) {
							RequestHelper.showMessageDialog("",
									RequestHelper.getString2(R.string.error_query_no_result));
						} else {
							JSONArray provincesArray = resultJsonObject
									.getJSONArray("provList");
							// Each element needs provName and provCode; a missing key throws
							// mid-loop with provinces partly filled.
							for (int i = 0; i < provincesArray.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("provName", provincesArray
										.getJSONObject(i).getString("provName"));
								map.put("provCode", provincesArray
										.getJSONObject(i).getString("provCode"));
								provinces.add(map);
							}

							ListView listView = new ListView(context);
							// Colour 0 is transparent, so no selector highlight is drawn on touch.
							listView.setSelector(new ColorDrawable(0));
							ProvinceListAdapter adapter = new ProvinceListAdapter();
							listView.setDivider(getResources().getDrawable(
									R.drawable.bar_dotted_line));
							listView.setBackgroundResource(R.drawable.round_rect_bg_gray_fill_white);
							listView.setScrollContainer(false);
							listView.setVerticalScrollBarEnabled(false);
							listView.setAdapter(adapter);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							listContainer.addView(listView, params);

							// The listener receives this activity, from which the static accessors
							// can read bankCode and bankName.
							listView.setOnItemClickListener(new ProvinceItemClickListener(TransferOrdinaryChooseProvinceActivity.this));

							doAfter200(true);
						}

					} else {
						// Failure path: doAfter200(false) runs, then the result object is passed
						// to the error dialog.
						doAfter200(false);

						RequestHelper.showErrorDialog( resultJsonObject );
					}

				}
			}
		};
		bankNameView = (TextView) this
				.findViewById(R.id.activity_cross_bank_bank_name);
		bankNameView.setText(bankName);// 设置银行名称
	}

	/**
	 * Reads the provinces field on each call rather than holding its own copy.
	 */
	class ProvinceListAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ProvinceListViewHolder holder;
			// Rows are inflated once and later reused, with the holder kept in the view tag.
			if (convertView == null) {
				holder = new ProvinceListViewHolder(this) ;
				convertView = getLayoutInflater().inflate(
						R.layout.list_menus_no_arrow, null);
				ProvinceListViewHolder.setTextView(holder, (TextView) convertView.findViewById(R.id.tv));
				convertView.setTag(holder);
			} else {
				holder = (ProvinceListViewHolder) convertView.getTag();
			}

			// With 2 provinces, row 0 gets the top background and row 1 the bottom one; no row
			// gets the middle background.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.select_item_top);
			} else if (position == provinces.size() - 1) {
				convertView
						.setBackgroundResource(R.drawable.select_item_bottom);
			} else {
				convertView
						.setBackgroundResource(R.drawable.select_item_middle);
			}
			// The label is reset on every call so recycled rows show the current province.
			ProvinceListViewHolder.getTextView(holder).setText( provinces.get(position).get( "provName" ) );

			return convertView;
		}
	}
}
