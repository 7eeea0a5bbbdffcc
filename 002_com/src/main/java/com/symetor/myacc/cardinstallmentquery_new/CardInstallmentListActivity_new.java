/*
 * Lists the installments of one card for one installment type. onCreate reads the card number and
 * type code sent by the query screen. In onStartConn the response's RECORD array is copied into
 * records, and each record gives one display map plus an entry in recordJsons at the same index.
 * showList binds the maps to rows, and tapping a row opens the detail screen with that record's
 * date, time and status and the response's ACCT-TYPE.
 */
package com.symetor.myacc.cardinstallmentquery_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.R;
import com.symetor.myacc.AccountTxnRequester;
import com.symetor.myacc.codes.CodeTables;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardInstallmentListActivity_new extends CcbBaseAct {
	/**
	 * records holds the raw response rows; recordJsons mirrors the display list index for index,
	 * so a list position picks its record.
	 */
	private List<JSONObject> records = new ArrayList<JSONObject>();
	private List<JSONObject> recordJsons = new ArrayList<JSONObject>();

	private String cardNo;
	private String instlType;
	/**
	 * Set only by a successful response and passed on to the detail screen.
	 */
	private String acctType;
	private CardInstallmentQueryActivity_new queryActivity;

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ccb_card_installment_list_new);
		
		// Keys match those the query screen's button puts on its intent.
		cardNo = getIntent().getExtras().getString("accNoCard");
		instlType = getIntent().getExtras().getString("instlType");
		queryActivity = CardInstallmentQueryActivity_new.getInstance();
		initTitle();
		initViews();
	}

	@Override
	public void onStartConn() {
		// Asks for the list of the given card and type; the nulls and literal arguments are passed
		// through as given.
		new AccountTxnRequester().queryInstallmentList(this, "02", "156", null, cardNo, null, null, "NEW", instlType
				, "0", null, new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (json == null) {
					return;
				}

				boolean result = json.getBoolean("SUCCESS");
				if (!result) {
					handleDefaultErr(json);
					// On failure an empty adapter replaces any rows shown before.
					ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
					showList(items);
				} else {
					acctType = json.getString("ACCT-TYPE");
					JSONArray recordArray = json.getJSONArray("RECORD");
					// Both lists are cleared before filling so that a repeated request does not
					// duplicate rows.
					records.clear();
					for (int i = 0; i < recordArray.length(); ++i) {
						records.add(recordArray.getJSONObject(i));
					}

					recordJsons.clear();
					ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
					// Each record becomes one map whose four keys match the adapter's from-array;
					// a missing field makes getString throw and stops the handler before showList.
					for (int i = 0; i < records.size(); ++i) {
						JSONObject record = records.get(i);
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("credNo", queryActivity.getSelectedAlias());
						item.put("tradeDate",
								AppHelper.formatDateFromCompact(record.getString("TRAN_DATE")));
						// The IT code is turned into its display label through the business type
						// table.
						item.put("instType", CodeTables.getBusinessTypes().getKey(record.getString("IT")));
						item.put("instAmt",
								AppHelper.formatMoney(record.getString("ITEM-PRICE")) + "元");
						items.add(item);
						// Added in step with items so that row positions and recordJsons indexes
						// agree.
						CardInstallmentListActivity_new.this.recordJsons.add(record);
					}

					showList(items);
				}

				doAfter200(result);
			}
		});

	}

	private void initTitle() {
		super.useDefaultTitle(this.getResources().getString(R.string.ccb_myacc_tab_item_installment_query_title), false,
				true);

		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.installment_list_listview);
	}

	/**
	 * SimpleAdapter copies the four keys into the four view ids by array position.
	 */
	private void showList(List<Map<String, Object>> data) {
		try {
			SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.ccb_card_installment_list_item2,
					new String[] { "credNo",
							"tradeDate", "instType",
							"instAmt" },
					new int[] { R.id.installment_list_card_no,
							R.id.installment_list_date, R.id.installment_list_type,
							R.id.installment_list_amount, }) {
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					// Rows may be reused, so the click listener is set again on each call and
					// always captures the current position.
					View row = super.getView(position, convertView, parent);
					LinearLayout layout = (LinearLayout) row.findViewById(R.id.myacc_ll_list_item);
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CardInstallmentListActivity_new.this,
									CardInstallmentDetailActivity_new.class);
							intent.putExtra("cardNo", cardNo);
							try {
								// position indexes recordJsons, which is valid because it was
								// filled in the same order as the display maps.
								intent.putExtra("tradeDate", recordJsons.get(position).getString("TRAN_DATE"));
								intent.putExtra("tradeTime", recordJsons.get(position).getString("TRAN-TIME"));
								intent.putExtra("status", recordJsons.get(position).getString("STATUS"));
								intent.putExtra("acctType", acctType);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivity(intent);
						}
					});
					return row;
				}
			};

			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
