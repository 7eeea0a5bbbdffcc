/*
 * Shows the user's signed accounts for cash installments and opens the detail screen for the
 * chosen one. onStartConn requests the signed-account list through
 * CashInstallmentsApi.queryBindInfo. The response handler fills two parallel lists, accountJsons
 * and cardAliases. It then shows the list when there is more than one account, opens
 * CashInstallmentsDetailActivity directly when there is exactly one, and shows a dialog when there
 * are none or the status is an error. The item click listener and the inner adapter read both
 * lists by position, so their indices must stay aligned.
 */
package com.symetor.creditcar.creditcard_cash_installments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashInstallmentsMainActivity extends CcbBaseAct {

	private ListView listView;

	private CashInstallmentsAdapter cashInstallmentsAdapter;

	/**
	 * Raw account objects, kept in step with cardAliases: an entry goes into both lists only when
	 * accNo is non-empty, so position i in each list describes the same account.
	 */
	private List<Object> accountJsons = new ArrayList<Object>();
	private List<String> cardAliases = new ArrayList<String>();

	CashInstallmentsApi api = new CashInstallmentsApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with CcbApplication.jsonResults() under the installment title; the
		// success screen later calls finishActivities(false) on the same object.
		CcbApplication.jsonResults().addActivity(
				RequestHelper.getString(R.string.credit_card_cash_installments), this);
		setContentView(R.layout.activity_cash_installments_main);

		setupTitle();
		setupListView();
	}

	// 标题栏
	private void setupTitle() {
		super.useDefaultTitle(
				RequestHelper.getString(R.string.credit_card_cash_installments), false,
				true);
	}
	
	@Override
	public void onStartConn() {
		// The first request is issued from this override, not from onCreate.
		this.queryAccounts();
	}

	private void setupListView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Passes the tapped account's accNo together with the alias built for the same
				// position, which relies on the two lists staying aligned.
				Intent intent = new Intent(mContext,
						CashInstallmentsDetailActivity.class);
				intent.putExtra("accNo", ((JSONObject) accountJsons.get(position))
						.optString("accNo"));
				intent.putExtra("cardAlias", cardAliases.get(position));
				mContext.startActivity(intent);

			}
		});
	}

	/**
	 * 查询签约信息
	 */
	private void queryAccounts() {
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject responseStr)
					throws JSONException {
				// Only the first element of the response array is read; its status and result
				// decide every branch below.
				JSONObject eUnionjobj = responseStr.getJSONArray("response")
						.getJSONObject(0);
				JSONObject resultObj = eUnionjobj.getJSONObject("result");

				String status = eUnionjobj.optString("status");
				// Only status "01" takes the account path; any other value shows an error dialog
				// built from result.
				if ("01".equals(status)) {

					// isNull is true both when accList is missing and when it is JSON null; either
					// case shows the same empty-list tip.
					if (!resultObj.isNull("accList")) {

						JSONArray accounts = resultObj.getJSONArray("accList");
						for (int i = 0; i < accounts.length(); i++) {
							JSONObject obj_detail = (JSONObject) accounts.get(i);
							if (!AppHelper.isNullOrEmpty(obj_detail.optString("accNo"))) {
								accountJsons.add(obj_detail);

								String cardAlias = "";
								// 备注不等于卡号
								if (!obj_detail.optString("accNo434").equals(
										obj_detail.optString("accAlias"))) {
									cardAlias = obj_detail.optString("accAlias") + "(尾号"
											+ obj_detail.optString("accNo").substring(
													obj_detail.optString("accNo")
															.length() - 4) + ")";
								} else {
									cardAlias = obj_detail.optString("accAlias");
								}
								
								cardAliases.add(cardAlias);
							}
						}
						
						// Two or more accounts show the list. Exactly one skips the list and opens
						// the detail screen with index 0.
						if (accountJsons.size() > 0) {
							if (accountJsons.size() > 1) {
								listView.setVisibility(View.VISIBLE);
								cashInstallmentsAdapter = new CashInstallmentsAdapter(
										mContext);
								listView.setAdapter(cashInstallmentsAdapter);
								// doAfter200 gets true only in this branch, where the list is
								// shown; the single-account, empty, missing-list and error
								// branches all pass false.
								doAfter200(true);
							} else {// 只有一张卡，直接跳转到下一页面
								doAfter200(false);
								Intent intent = new Intent(mContext,
										CashInstallmentsDetailActivity.class);
								intent.putExtra("accNo", ((JSONObject) accountJsons
										.get(0)).optString("accNo"));
								intent.putExtra("cardAlias", cardAliases.get(0));
								mContext.startActivity(intent);
							}
						} else {
							// The CreditCardEmptyListTips parameter may hold JSON. If it parses,
							// its noSignedCreditAccount field replaces the text; if parsing fails,
							// the raw value is kept and the error is only logged. An empty value
							// is shown as it is.
							String tips = CommonParam.getParamValue("CreditCardEmptyListTips");
							if(!TextUtils.isEmpty(tips)){
								try {
									JSONObject json = new JSONObject(tips);
									tips = json.getString("noSignedCreditAccount");
								} catch (JSONException e) {
									Logger.error(e.toString());
								}
							}
							RequestHelper.showMessageDialog(null, tips);
							doAfter200(false);
						}

					} else {
						// Same tip lookup as the empty-list branch above, used here because
						// accList is absent.
						String tips = CommonParam.getParamValue("CreditCardEmptyListTips");
						if(!TextUtils.isEmpty(tips)){
							try {
								JSONObject json = new JSONObject(tips);
								tips = json.getString("noSignedCreditAccount");
							} catch (JSONException e) {
								Logger.error(e.toString());
							}
						}
						RequestHelper.showMessageDialog(null, tips);
						doAfter200(false);
					}
				} else {
					RequestHelper.showErrorDialog(resultObj);
					doAfter200(false);
				}
			}

		};

		// Sends the fixed type "9", the same value EPayCardMainActivity sends with NP0001.
		api.queryBindInfo(this, "9", handler);
	}

	/**
	 * A non-static inner class, so it reads the activity's lists directly: the row count follows
	 * accountJsons and each row's text comes from cardAliases at the same position.
	 */
	public class CashInstallmentsAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;

		public CashInstallmentsAdapter(Context context) {
			this.context = context;

			mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return accountJsons.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the account, so callers look the account up
			// in accountJsons by index, as the click listener does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row is inflated once and its title view is cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_cash_installments_card_alias, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.card_alias_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				JSONObject cardJson = (JSONObject) accountJsons.get(position);

				holder.titleView.setText(cardAliases.get(position));
			} catch (Exception e) {
			}
			return convertView;
		}

		public class ViewHolder {
			TextView titleView;
		}

	}

}
