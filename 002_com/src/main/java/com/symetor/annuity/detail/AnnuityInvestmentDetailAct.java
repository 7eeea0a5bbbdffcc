/*
 * Shows an annuity plan's investment detail, with header fields taken from the launching intent
 * and the session's customer number, and one result row filled from a server query. onStartConn
 * queries the current year and month, and the total button repeats that query. The month button
 * fetches the list of available months once, caches it in monthList, and opens SelectMonthAct with
 * it; the chosen yyyyMM comes back through onResult, which relabels the month button and queries
 * that month. Each request is built in the doTransfer of a listener handed to
 * AnnuitySmsHelper.setPendingTransfer, and its callback rebuilds results and redraws them with
 * showResults. The static flags monthSelected and monthMode are shared with the static
 * updateButton, which picks the month button's background from them.
 */
package com.symetor.annuity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年金投资明细查询
 * 
 */
public class AnnuityInvestmentDetailAct extends CcbBaseAct {

	/**
	 * Container that showResults empties and refills from results on every reply.
	 */
	private LinearLayout resultLayout = null;
	/**
	 * Each entry holds the four display fields copied from one SJYL11 reply. Every query here
	 * passes clearList as true, so a successful reply replaces the contents with its own single
	 * entry.
	 */
	private List<JSONObject> results = new ArrayList<JSONObject>();

	/**
	 * Holds the yyyyMM strings from the SJYL09 reply. It stays null until a month query succeeds,
	 * and later taps reuse it without querying again.
	 */
	private ArrayList<String> monthList = null;

	/**
	 * Static so the static updateButton can reach it; it holds the button of the most recently
	 * created instance of this screen until that instance is destroyed.
	 */
	private static Button monthButton = null;
	private Button totalButton = null;
	public static boolean monthSelected = false; // 是否选取了查询月份
	public static boolean monthMode = false; // 根据总金额或月度决定查询方式

	/**
	 * Shown only when results is empty after a redraw.
	 */
	private TextView emptyView = null;
	private String customerNo = null;
	private String planId = null;
	private String planName = null;
	private String entpCode = null;
	private String productType = null;
	private String unitCostName = null;
	/**
	 * Set in onStartConn as yyyy-MM-dd. The total button splits it on '-', so it relies on
	 * onStartConn having run first.
	 */
	private String currentDate = null;
	private String investProfileId = null;

	/**
	 * Replaced on each queryInvestDetail call, so the handler that runs captures that call's
	 * clearList value.
	 */
	private EbsBaseHandler profileCallback = null;

	// 处理点击监听的接口
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 显示总金额
			case R.id.totalButton:
				// Total mode: highlight this button, clear both month flags, and then reset the
				// month label. Because updateButton runs after the flags change, both are false
				// and it picks detail_n.
				totalButton.setBackgroundResource(R.drawable.detail_hl);
				monthMode = false;
				monthSelected = false;
				updateButton(getResources().getString(
						R.string.select_date_for_investment_detail));
				// The split gives year, month and day, so index 0 is the year and index 1 is the
				// zero-padded month of today.
				queryInvestDetail("1", "0", currentDate.split("-")[0],
						currentDate.split("-")[1], true);
				break;

			// 显示月度
			case R.id.monthButton:
				totalButton.setBackgroundResource(R.drawable.detail_n);
				// Month mode: updateButton now sees monthMode true, giving custombut_hl when a
				// month was already chosen and detail_hl otherwise.
				monthMode = true;
				// A month chosen earlier keeps its label; only an unchosen state falls back to the
				// prompt text.
				if (!monthSelected) {
					updateButton(getResources().getString(
							R.string.select_date_for_investment_detail));
				}
				// The first tap fetches the list, and monthCallback opens the picker itself once
				// the reply arrives.
				if (monthList == null) {
					queryMonths();
				} else {
					Intent intent = new Intent(AnnuityInvestmentDetailAct.this,
							SelectMonthAct.class);
					Bundle bundle = new Bundle();
					// SelectMonthAct.initMonthGrid reads the list under key "monthList" from the
					// extra named "bundle".
					bundle.putStringArrayList("monthList", monthList);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.annuity_investment_detail_act);
		super.useDefaultTitle("投资明细", false, true);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The static field is cleared only when it belongs to this instance, so destroying an
		// older screen leaves a newer screen's button in place, and the destroyed activity's
		// button is no longer referenced.
		if (monthButton != null && monthButton.getContext() == this) {
			monthButton = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		Intent intent = getIntent();
		// The customer number comes from the application-wide session rather than from the intent.
		customerNo = CcbApplication.jsonResults().getAccCstNo();
		// These intent extras are echoed back unchanged as parameters of both server requests.
		planId = intent.getStringExtra("BsPl_ID");
		planName = intent.getStringExtra("Anuty_EpA_Pln_Nm");
		entpCode = intent.getStringExtra("Entp_ECD");
		productType = intent.getStringExtra("PD_Tp_Nm");
		unitCostName = intent.getStringExtra("Unit_Cst_Nm");
		investProfileId = intent.getStringExtra("IvsPrf_ID");

		TextView customerNumber = (TextView) findViewById(R.id.customerNumber);
		customerNumber.setText(customerNo);

		TextView planNameText = (TextView) findViewById(R.id.planName);
		planNameText.setText(planName);

		TextView productTypeText = (TextView) findViewById(R.id.productType);
		productTypeText.setText(productType);

		TextView unitCostNameText = (TextView) findViewById(R.id.unitCostName);
		unitCostNameText.setText(unitCostName);

		totalButton = (Button) findViewById(R.id.totalButton);
		// Assigning the static field makes updateButton act on this screen's button.
		monthButton = (Button) findViewById(R.id.monthButton);
		totalButton.setBackgroundResource(R.drawable.detail_hl);
		totalButton.setOnClickListener(clickListener);
		monthButton.setOnClickListener(clickListener);
		emptyView = (TextView) findViewById(R.id.empty_text);
		resultLayout = (LinearLayout) findViewById(R.id.resultLayout);
	}

	@Override
	public void onStartConn() {
		// java.sql.Date.toString gives yyyy-MM-dd in the default time zone, which is the format
		// the splits rely on.
		currentDate = new Date(new java.util.Date().getTime()).toString();
		queryInvestDetail("1", "0", currentDate.split("-")[0],
				currentDate.split("-")[1], true);
	}

	/**
	 * 
	 * 功能：查询投资明细
	 * 
	 */
	private void queryInvestDetail(final String flag, final String status,
			final String year, final String month, final boolean clearList) {
		profileCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject responseObj)
					throws JSONException {
				// Clearing happens before the SUCCESS check, so a failed reply with clearList set
				// still empties the list, and the view is redrawn in both cases.
				if (clearList) {
					results.clear();
				}
				// If SUCCESS is missing, getBoolean throws a JSONException, which leaves the
				// handler through its throws clause before any redraw.
				boolean success = responseObj.getBoolean("SUCCESS");
				if (!success) {
					handleDefaultErr(responseObj);
					showResults();
				} else {
					// Only these four fields are kept. A missing field makes getString throw, so
					// no entry is added for that reply.
					JSONObject result = new JSONObject();
					result.put("IvsPrf_Nm", responseObj.getString("IvsPrf_Nm"));
					result.put("CrnMo_YldRto",
							responseObj.getString("CrnMo_YldRto"));
					result.put("TsYr_Innr_YldRto",
							responseObj.getString("TsYr_Innr_YldRto"));
					result.put("PlnEstbYldRto",
							responseObj.getString("PlnEstbYldRto"));
					results.add(result);
					showResults();
				}
				doAfter200(success);
			};
		};

		// Parameters are read when doTransfer runs on the listener passed to setPendingTransfer,
		// not at this call.
		AnnuitySmsHelper
				.setPendingTransfer(new AnnuityLoginListener(AnnuityInvestmentDetailAct.this) {

					@Override
					protected void doTransfer() {
						String url = AnnuityUrls.url;
						HashMap<String, String> paramMap = new HashMap<String, String>();
						// SJYL11 asks for one investment profile of the plan for the given year
						// and month.
						paramMap.put("TXCODE", "SJYL11");
						paramMap.put("Chnl_TpCd", "0006");
						paramMap.put("BsPl_ID", planId);
						paramMap.put("Anuty_EpA_Pln_Nm", planName);
						paramMap.put("Entp_ECD", entpCode);
						paramMap.put("IvsPrf_ID", investProfileId);
						paramMap.put("Yr_YYYY", year);
						paramMap.put("Mo_MO", month);
						AnnuitySmsHelper.sendRequest(
								AnnuityInvestmentDetailAct.this, profileCallback,
								paramMap, true, url);
					}
				});
	}

	/**
	 * 
	 * 功能：显示查询投资详情的结果
	 * 
	 */
	private void showResults() {
		// Every redraw rebuilds all rows from scratch.
		resultLayout.removeAllViews();
		for (int i = 0; i < results.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.annuity_investment_detail_item, null);
			TextView investmentType = (TextView) view
					.findViewById(R.id.investmentType);
			TextView monthyliDeclare = (TextView) view
					.findViewById(R.id.monthyliDeclare);
			TextView accumulateDeclare = (TextView) view
					.findViewById(R.id.accumulateDeclare);
			TextView projectRate = (TextView) view
					.findViewById(R.id.projectRate);
			try {
				investmentType.setText(results.get(i).getString("IvsPrf_Nm"));
				// An empty rate shows as "--". Otherwise the value is formatted by
				// AppHelper.formatTwoDecimals and suffixed with "%". The same rule applies to all
				// three rates.
				if (TextUtils.isEmpty(results.get(i).getString("CrnMo_YldRto"))) {
					monthyliDeclare.setText("--");
				} else {
					monthyliDeclare.setText(AppHelper.formatTwoDecimals(results
							.get(i).getString("CrnMo_YldRto")) + "%");
				}
				if (TextUtils.isEmpty(results.get(i).getString(
						"TsYr_Innr_YldRto"))) {
					accumulateDeclare.setText("--");
				} else {
					accumulateDeclare.setText(AppHelper.formatTwoDecimals(results
							.get(i).getString("TsYr_Innr_YldRto")) + "%");
				}
				if (TextUtils
						.isEmpty(results.get(i).getString("PlnEstbYldRto"))) {
					projectRate.setText("--");
				} else {
					projectRate.setText(AppHelper.formatTwoDecimals(results
							.get(i).getString("PlnEstbYldRto")) + "%");
				}
			} catch (JSONException e) {
				// A missing key leaves the rest of this row's fields unset, but the row is still
				// added.
				Logger.error(e.toString());
			}
			resultLayout.addView(view, ViewLayoutParams.ITEM_LAYOUT_PARAMS);
		}
		if (results.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * 功能：查询月份列表
	 * 
	 */
	private void queryMonths() {
		AnnuitySmsHelper
				.setPendingTransfer(new AnnuityLoginListener(AnnuityInvestmentDetailAct.this) {

					@Override
					protected void doTransfer() {
						String url = AnnuityUrls.url;
						HashMap<String, String> paramMap = new HashMap<String, String>();
						// SJYL09 returns the months available for the plan; unlike SJYL11, it also
						// sends the customer number.
						paramMap.put("TXCODE", "SJYL09");
						paramMap.put("Chnl_TpCd", "0006");
						paramMap.put("Acc_Cst_No", customerNo);
						paramMap.put("BsPl_ID", planId);
						paramMap.put("Anuty_EpA_Pln_Nm", planName);
						paramMap.put("Entp_ECD", entpCode);
						AnnuitySmsHelper.sendRequest(
								AnnuityInvestmentDetailAct.this, monthCallback,
								paramMap, true, url);
					}
				});
	}

	/**
	 * 
	 * 功能：监听月份列表
	 * 
	 */
	private EbsBaseHandler monthCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject responseObj)
				throws JSONException {
			boolean success = responseObj.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(responseObj);
			} else {
				// Each PLAN_GROUP element becomes PERIOD_YYYY followed by PERIOD_MM.
				// SelectMonthAct and MonthGridAdapter take the first four characters as the year
				// and match the rest against their own two-digit months.
				JSONArray months = responseObj.getJSONArray("PLAN_GROUP");
				// monthList is replaced only on success. After a failed reply it stays null, so
				// the next tap on the month button queries again.
				monthList = new ArrayList<String>();
				for (int i = 0; i < months.length(); i++) {
					JSONObject month = months.getJSONObject(i);
					String year = month.getString("PERIOD_YYYY");
					String mon = month.getString("PERIOD_MM");
					monthList.add(year + mon);
				}

				Intent intent = new Intent(AnnuityInvestmentDetailAct.this,
						SelectMonthAct.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("monthList", monthList);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		}
	};

	/**
	 * 
	 * 功能：处理选择月份界面返回的结果，选中月份时按该月份查询
	 * 
	 */
	@Override
	public void onResult(Object object) {
		// An empty or null value clears monthSelected without querying and leaves the button label
		// as it was.
		String yearMonth = (String) object;
		if (TextUtils.isEmpty(yearMonth)) {
			monthSelected = false;
		} else {
			monthSelected = true;
			// The yyyyMM string is split at index 4, and the label shows it as yyyy/MM.
			String year = yearMonth.substring(0, 4);
			String month = yearMonth.substring(4);
			// monthSelected is set before this call, so the button gets custombut_hl in month
			// mode.
			updateButton(year + "/" + month);
			queryInvestDetail("1", "0", year, month, true);
		}
	}

	/**
	 * 
	 * 功能：设置月份按钮的文字，并根据选择状态更新其背景
	 * 
	 * @param text
	 */
	public static void updateButton(String text) {
		// monthButton must already be set, which initViews does for the current screen.
		monthButton.setText(text);
		// The two flags select one of four backgrounds: a chosen month uses the custombut pair, an
		// unchosen one uses the detail pair, and monthMode picks the highlighted variant of each
		// pair.
		if (monthSelected) {
			if (monthMode) {
				monthButton.setBackgroundResource(R.drawable.custombut_hl);
			} else {
				monthButton.setBackgroundResource(R.drawable.custombut_n);
			}
		} else {
			if (monthMode) {
				monthButton.setBackgroundResource(R.drawable.detail_hl);
			} else {
				monthButton.setBackgroundResource(R.drawable.detail_n);
			}
		}
	}

}
