/*
 * Entry screen of the installment query: the user picks a credit card account and an installment
 * type, then opens the list screen. onCreate stores the screen in a static field, and the list and
 * detail screens read getSelectedAlias through it. onStartConn submits an NP0001 request through
 * RequestQueue, builds parallel alias and account lists from the response and preselects the first
 * account. The account picker updates accNo, accBranchCode and selectedAlias, and the type picker
 * only changes the label. The query button sends accNo and the type code found from that label.
 */
package com.symetor.myacc.cardinstallmentquery_new;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.myacc.codes.CodeTables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardInstallmentQueryActivity_new extends CcbBaseAct {
	/**
	 * Number of the selected account; null until the response or a pick sets it.
	 */
	private String accNo;
	private String accBranchCode;
	/**
	 * accountList and aliasList are parallel: the same index refers to the same account, and both
	 * are given together to the picker.
	 */
	private List<JSONObject> accountList = new ArrayList<JSONObject>();
	private List<String> aliasList = new ArrayList<String>();
	private RelativeLayout accountLayout;
	private RelativeLayout typeLayout;
	private TransferSelector typePicker;
	private TransferSelector accountPicker;
	private TextView typeText;
	private TextView accountText;
	private Button queryButton;
	
	private static CardInstallmentQueryActivity_new instance;
	/**
	 * Label of the selected account, shown as the card number by the list and detail screens.
	 */
	private String selectedAlias;
	
	
	/**
	 * @return the selectedAlias
	 */
	public String getSelectedAlias() {
		return selectedAlias;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ccb_card_installment_query_new);
		// instance is a static field. This makes it point at the latest created screen, and it is
		// cleared when that screen is destroyed.
		this.instance = this;
		
		initTitle();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so destroying an older screen does not drop the
		// reference to a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onStartConn() {
		Logger.info(tag + " ::分期申请查询");
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// An error is detected by looking for the text "errCode" anywhere in the
				// serialized response, including inside values.
				boolean errorFree = json.toString().contains("errCode") == false;

				if (!errorFree) {
					handleDefaultErr(json);
				} else {
					JSONArray responseArray = json.getJSONArray("response");
					// Only the first element of the response array is read.
					JSONObject response = (JSONObject) responseArray.get(0);

					JSONObject results = response.getJSONObject("result");
					// An empty result object means no account: the tip comes from the
					// CreditCardEmptyListTips parameter, taking its noSignedCreditAccount field if
					// it parses as JSON, else showing the raw text.
					if (results.length() == 0) {
						String ffEmptyListTips = CommonParam.getParamValue("CreditCardEmptyListTips");
						if (!TextUtils.isEmpty(ffEmptyListTips)) {
							try {
								JSONObject jsonTips = new JSONObject(ffEmptyListTips);
								ffEmptyListTips = jsonTips.getString("noSignedCreditAccount");
							} catch (JSONException e) {
								Logger.error(e.toString());
							}
						}
						showWarningDialog(ffEmptyListTips);
						// Reports failure and returns before any account field is set.
						doAfter200(false);
						return;
					}
					
					JSONArray accountJaryList = null;
					accountJaryList = results.getJSONArray("accList");

					int jarySize = accountJaryList.length();
					for (int i = 0; i < jarySize; i++) {
						JSONObject temp = (JSONObject) accountJaryList.get(i);
						String accAlias = temp.getString("accAlias");
						String accNoTemp = temp.getString("accNo");
						String accNo434 = temp.getString("accNo434");
						// When the alias differs from accNo434, the last four digits of accNo are
						// appended, e.g. accNo "1234567890" adds "(尾号7890)"; an accNo shorter than
						// four characters throws.
						if (!accAlias.equals(accNo434)) {
							accAlias += "(尾号" + accNoTemp.substring(accNoTemp.length() - 4) + ")";
						}

						aliasList.add(accAlias);
						accountList.add(temp);
					}

					// The first account is preselected; an empty accList throws
					// IndexOutOfBoundsException here.
					accNo = accountList.get(0).getString("accNo");
					accBranchCode = accountList.get(0).getString("accBranchCode");
					accountText.setText(aliasList.get(0).toString());
					selectedAlias = aliasList.get(0).toString();
					accountPicker.setData(aliasList, accountList);
				}

				doAfter200(errorFree);

			}
		};
		// Names the parser class the queue uses for this response.
		requestInfo.parserClass = CommonOperation.class.getName();
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0001");
		body.put("type", "9");

		requestInfo.body = body;
		// The response comes back through the handler built above.
		RequestQueue.getInstance().submit((Object) requestInfo);
	}
	
	/**
	 * Throws a RuntimeException when no query screen is alive; the list and detail screens call
	 * this in their onCreate.
	 */
	public static CardInstallmentQueryActivity_new getInstance() {
		if (instance == null) {
			throw new RuntimeException("IlleagelStateExp : instance is null, application error");
		}
		return instance;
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
		// Uses the static instance, which onCreate assigns before calling initViews; calling
		// initViews earlier would pass null or an older screen.
		TextAlignHelper.apply(instance);
		
		accountLayout = (RelativeLayout) findViewById(R.id.installment_query_account_layout);
		accountLayout.setClickable(true);
		
		accountText = (TextView) findViewById(R.id.installment_query_account_text);
		accountPicker = new TransferSelector(false);
		accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			
			@Override
			public void onItemSelected(String key, Object value) {
				accountText.setText(key);
				selectedAlias=key;
				try {
					// The picked value is an account object read again from its string form; if
					// parsing fails, accNo and accBranchCode keep their old values while the label
					// and alias have already changed.
					JSONObject jsValue = new JSONObject(value.toString());
					accNo = jsValue.getString("accNo");
					accBranchCode = jsValue.getString("accBranchCode");
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		});
		accountLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				accountPicker.show(mContext, accountText);
			}
		});

		typeLayout = (RelativeLayout) findViewById(R.id.installment_query_type_layout);
		typeLayout.setClickable(true);
		typeText = (TextView) findViewById(R.id.installment_query_type_text);
		typeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// typePicker is assigned further down, but this listener reads it only on a click,
				// after initViews has finished.
				typePicker.show(mContext, typeText);
				
			}
		});
		typePicker = new TransferSelector(false);
		typePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			
			@Override
			public void onItemSelected(String key, Object value) {
				String vv=(String) value;
				// Only the label is changed; the query button finds the type code again from this
				// text.
				typeText.setText(key);
				
			}
		});
		// Keys are the display labels and values the matching codes, so the picker shows labels
		// and returns codes.
		typePicker.setData(CodeTables.getBusinessTypes().getKeys(), CodeTables.getBusinessTypes().getValues());
		
		// The first business type is the default selection.
		typeText.setText(CodeTables.getBusinessTypes().getKeys().get(0).toString());
		
		queryButton = (Button) findViewById(R.id.installment_query_query_button);
		
		queryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardInstallmentQueryActivity_new.this,
						CardInstallmentListActivity_new.class);
				intent.putExtra("accNoCard", accNo);
				// The code is looked up by the label text, so the label must match a business type
				// key exactly.
				intent.putExtra("instlType", CodeTables.getBusinessTypes().getValue(typeText.getText().toString()));
				startActivity(intent);
			}
		});
	}

	private void showWarningDialog(String contentMsg) {
		// The dialog is shown on MainActivity's instance, not on this screen, and its single OK
		// button only dismisses it.
		DialogUtil.showDialog(MainActivity.getInstance(), false, null,
				getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), contentMsg,
				null, null, getResources().getString(R.string.ok), new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
	
}
