/*
 * Inquiry screen for a margin account's records over a date range. On connect it sends SJ7010 with
 * the "accCode" extra and fills both date fields with the range the server returns. The user can
 * then change the currency, which replaces marginAcctCode, or pick dates in
 * NobleMetalMarginCalendarAct, whose result arrives in onResult. Submit checks that both dates are
 * non-empty, sends SJ7011 for the first page of ten records, and then either shows a no-records
 * dialog or passes the raw response and the dates to NobleMetalMarginInquiryDetAct.
 */
package com.symetor.foreign.twowaytrade.margin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追加保证金帐户查询
 * 
 * 
 */
public class NobleMetalMarginInquiryAct extends CcbBaseAct implements
		View.OnClickListener {

	private TextView currencyText = null;

	private EditText startDateEdit = null;

	private EditText endDateEdit = null;

	private TransferSelector currencyPicker = null;

	/**
	 * Parallel to currencyCodes: the name at index i stands for the code at index i, so the two
	 * lists must be kept in the same order.
	 */
	private List<String> currencyNames = null;

	private List<String> currencyCodes = null;

	/**
	 * Starts as the "accCode" extra and is replaced by the picker's choice; only queryRecords
	 * sends it.
	 */
	private String marginAcctCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_margin_inquiry);
		initTitle();
		initViews();
	}

	@Override
	public void onStartConn() {
		queryDateRange();
	}

	private void queryDateRange() {
		// On success the server's START_DATE and END_DATE overwrite whatever is already in the two
		// fields.
		final EbsBaseHandler callBack = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				final boolean success = json.getBoolean("SUCCESS");
				if (!success) {
					handleDefaultErr(json);
				} else {
					String startDate = json.getString("START_DATE");
					String endDate = json.getString("END_DATE");
					startDateEdit.setText(startDate);
					endDateEdit.setText(endDate);
				}
				doAfter200(success);
			};
		};
		// Sending is deferred through setPendingTransfer, in the same way as the other margin
		// requests.
		AnnuitySmsHelper
				.setPendingTransfer(new AnnuityLoginListener(this) {
					@Override
					protected void doTransfer() {
						// Reads accCode from the intent again rather than using marginAcctCode, so
						// this range query always uses the account type the screen was opened
						// with.
						String accCode = getIntent().getStringExtra("accCode");

						Map<String, Object> params = new HashMap<String, Object>();
						params.put("TXCODE", "SJ7010");
						params.put("MARGIN_ACCT_CODE", accCode);

						if (!AppHelper.isNullOrEmpty(CcbApplication
								.jsonResults().getBranchId())) {
							params.put("BRANCHID", CcbApplication
									.jsonResults().getBranchId());
						} else {
							params.put("BRANCHID", CcbApplication
									.jsonResults().getDefaultBranchId());
						}
						AnnuitySmsHelper.sendRequest(
								NobleMetalMarginInquiryAct.this, callBack,
								params, true, AnnuityUrls.url);
					}
				});

	}

	private void queryRecords() {
		CcbBaseHandler callBack = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				final boolean success = json.getBoolean("SUCCESS");
				if (!success) {
					handleDefaultErr(json);
				} else {

					JSONObject jsonResponse;
					JSONArray jsonArray;
					// Parses the response again from its text and reads the record array from that
					// copy; getJSONArray throws JSONException if "Array_PMT" is absent.
					jsonResponse = new JSONObject(json.toString());
					jsonArray = jsonResponse.getJSONArray("Array_PMT");
					// With no records, a dialog is shown and the method returns before the detail
					// screen is opened.
					if (jsonArray == null || (jsonArray != null && jsonArray.length() <= 0)) {
						DialogUtil.showDialog(
								CcbApplication.jsonResults().topActivity,
								false, null, mContext.getResources()
										.getDrawable(R.drawable.warning),
								"没有相关记录", null, null,
								RequestHelper.getString2(R.string.ensureValue),
								new DialogUtil.DialogButtonListener() {		
									@Override
									public void onDialogButtonClicked(
											Dialog dialog) {
										dialog.dismiss();
									}
								});
						return;
					}
					Intent intent = new Intent();
					intent.setClass(mContext,
					NobleMetalMarginInquiryDetAct.class);
					// The whole response goes on as a string; the query dates are taken from the
					// fields at the moment the reply is handled.
					intent.putExtra("intentData", json.toString());
					intent.putExtra("START_DATE", startDateEdit.getText()
							.toString());
					intent.putExtra("END_DATE", endDateEdit.getText()
							.toString());
					startActivity(intent);
				}
			};
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TXCODE", "SJ7011");
		params.put("START_DATE", startDateEdit.getText().toString());
		params.put("END_DATE", endDateEdit.getText().toString());
		params.put("MARGIN_ACCT_CODE", marginAcctCode);
		// Only the first page is requested, capped at ten records, so every submit starts again
		// from page 1.
		params.put("CUR_PAGE_NO", "1");
		params.put("INQUIRE_NUM", "10");

		if (!AppHelper
				.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
			params.put("BRANCHID", CcbApplication.jsonResults()
					.getBranchId());
		} else {
			params.put("BRANCHID", CcbApplication.jsonResults()
					.getDefaultBranchId());
		}

		AnnuitySmsHelper.sendRequest(
				NobleMetalMarginInquiryAct.this, callBack, params, true,
				AnnuityUrls.url);
	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper
				.getString2(R.string.noble_metal_margin_inquiry_title), false, true);
	}

	private void initViews() {
		currencyText = (TextView) findViewById(R.id.currency_type_text);

		startDateEdit = (EditText) findViewById(R.id.startTime);
		// Both date fields take at most 8 characters from the digit layer of the secure keyboard.
		SecureKeyboard.attach(startDateEdit, null, new InputControl(8, false,
				false, false, true, false, CharLayer.DIG));

		endDateEdit = (EditText) findViewById(R.id.selectTime);
		SecureKeyboard.attach(endDateEdit, null, new InputControl(8, false,
				false, false, true, false, CharLayer.DIG));

		currencyPicker = new TransferSelector(false);
		currencyNames = new ArrayList<String>();
		currencyNames.add("人民币");
		currencyNames.add("美元钞");
		currencyNames.add("美元汇");
		currencyCodes = new ArrayList<String>();
		currencyCodes.add("S_CNY/C");
		currencyCodes.add("S_USD/C");
		currencyCodes.add("S_USD/T");

		String accCode = getIntent().getStringExtra("accCode");
		marginAcctCode = accCode;
		// Uses the same code-to-label mapping as NobleMetalMarginDetailAct; an unknown code shows
		// the RMB label, but marginAcctCode keeps the original code.
		if("S_USD/C".equals(accCode)){
			currencyText.setText("美元钞");
		}else if("S_USD/T".equals(accCode)){
			currencyText.setText("美元汇");
		}else if("S_CNY/C".equals(accCode)){
			currencyText.setText("人民币");
		}else{
			currencyText.setText("人民币");
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.selectType:
			// The picker data is set again on each open and starts at index 0, the RMB entry,
			// whatever the current choice is.
			currencyPicker.setData(currencyNames, currencyCodes);
			currencyPicker.setPosition(0);
			currencyPicker.show(this, currencyText);
			currencyPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
				public void onItemSelected(String name, Object value) {
					currencyText.setText(name);
					// The chosen value is the code from currencyCodes, not the display name.
					marginAcctCode = (String) value;
				}
			});
			break;

		case R.id.startTimeBtn:
			// 跳转到日历界面
			Intent intent1 = new Intent(mContext, NobleMetalMarginCalendarAct.class);
			intent1.putExtra("choiceDate", "startDate");
			startActivity(intent1);
			break;

		case R.id.selectTimeBtn:
			// 跳转到日历界面
			Intent intent2 = new Intent(mContext, NobleMetalMarginCalendarAct.class);
			intent2.putExtra("choiceDate", "endDate");
			startActivity(intent2);
			break;

		case R.id.deposit_detail_inquire_submit_button:
			// Only emptiness is checked here; the date format and whether start is before end are
			// not checked.
			if(AppHelper.isNullOrEmpty(startDateEdit.getText().toString())){
				DialogUtil.showDialog(
						CcbApplication.jsonResults().topActivity,
						false, null, mContext.getResources()
								.getDrawable(R.drawable.warning),
						"请输入起始日期！", null, null,
						RequestHelper.getString2(R.string.ensureValue),
						new DialogUtil.DialogButtonListener() {		
							@Override
							public void onDialogButtonClicked(
									Dialog dialog) {
								dialog.dismiss();
							}
						});
				break;
			}
			if(AppHelper.isNullOrEmpty(endDateEdit.getText().toString())){
				DialogUtil.showDialog(
						CcbApplication.jsonResults().topActivity,
						false, null, mContext.getResources()
								.getDrawable(R.drawable.warning),
						"请输入结束日期！", null, null,
						RequestHelper.getString2(R.string.ensureValue),
						new DialogUtil.DialogButtonListener() {		
							@Override
							public void onDialogButtonClicked(
									Dialog dialog) {
								dialog.dismiss();
							}
						});
				break;
			}
			queryRecords();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResult(Object result) {
		// A null result, as from the calendar's confirm button when no day was picked, leaves both
		// fields unchanged.
		if (result == null)
			return;

		Intent intent = (Intent) result;
		if (intent != null && intent.getExtras() != null) {
			String choiceDate = intent.getExtras().getString("choiceDate");
			String date = intent.getExtras().getString("date");

			// date can be null when the calendar's right button was pressed with no day picked;
			// TextView.setText(null) then clears that field.
			if ("startDate".equals(choiceDate)) {
				startDateEdit.setText(date);
			} else if ("endDate".equals(choiceDate)) {
				endDateEdit.setText(date);
			}
		}
	}

}
