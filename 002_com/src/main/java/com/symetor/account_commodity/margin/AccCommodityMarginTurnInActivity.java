/*
 * Lets the user move funds into a commodity margin account and checks the amount before
 * confirming. initViews reads the MarginInfo extra, creates both RequestInfo objects, and sets the
 * currency code, cash-type code and unit for the margin kind. onStartConn then sends NP0001; its
 * callback looks up the app's current account and sends NP0013 only on a match. The balance
 * callback shows the usable balance of the sub-account whose codes match and keeps it for the
 * submit check. The submit handler validates the entered amount and forwards it, with the margin
 * data, to the confirm screen.
 */
package com.symetor.account_commodity.margin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccCommodityMarginTurnInActivity extends CcbBaseAct {

	private Context context;
	private Button submitButton;
	private TextView accNoText;
	private TextView marginTypeText;
	private TextView balanceText;
	private EditText amountInput;
	private TextView titleText;
	private String cashType;
	private String currType;
	private String unit;
	/**
	 * Starts empty, so the submit check against the balance is skipped until the NP0013 callback
	 * finds a matching sub-account.
	 */
	private String usableBalance = "";
	private String accBranchCode;
	private String accBBranchCode;
	private String accType;
	/**
	 * Holds the raw text of the latest NP0001 or NP0013 response that had no errCode.
	 */
	private String lastResponse;
	private String marginKind;
	private RequestInfo balanceRequest;
	private RequestInfo accListRequest;
	
	/**
	 * Set by the account-list callback; becomes true only when an entry's accNo equals the app's
	 * current account number.
	 */
	private boolean accFound = false;
	
	private MarginInfo marginInfo;
	private CcbApplication app;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_commodity_margin_turnin);
		context = this;
		setupTitle();
		CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.acc_commodity_main_margin_turnin), this);
		initViews();
		setupSubmitClick();
	}

	@Override
	public void onStartConn() {
		// Starts the request chain: NP0001 is sent here, and NP0013 is sent only from its
		// callback.
		requestAccList();
	}
		
	/**
	 * 请求账户列表（NP0001)
	 */
	private void requestAccList() {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = StringTable.getBaseUrl()
				+ StringTable.getPath(StringTable.EncodedPath2);
		// accListRequest is created in initViews, which onCreate runs, so the object exists before
		// it is filled in here.
		accListRequest.url = url;
		accListRequest.context = app.currentActivity;
		accListRequest.handler = accListCallback;
		accListRequest.parserClass = CommonOperation.class.getName();
		map.put("txCode", "NP0001");
		map.put("type", "1");
		accListRequest.body = map;
		RequestQueue.getInstance().submit((Object) accListRequest);
	}
	
	/**
	 * 获取账户列表回调方法
	 */
	final EbsBaseHandler accListCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Any occurrence of "errCode" in the serialized JSON, at any depth, sends the reply to
			// the error path.
			if(!json.toString().contains("errCode")){
				lastResponse = json.toString();
				JSONArray jsonArray = json.getJSONArray("response");
				// Only the first element of the response array is read.
				JSONObject obj = (JSONObject) jsonArray.get(0);
				JSONArray accList = obj.getJSONObject("result").getJSONArray("accList");
				int length = accList.length();
				for(int i=0; i<length; i++){
					JSONObject acc = (JSONObject) accList.get(i);
					String accNo = acc.getString("accNo");
					// On a match, the branch codes and account type are kept for requestBalance
					// and the loop stops; each non-matching entry before it resets accFound to
					// false.
					if(app.getAccountNo().equals(accNo)){
						accBranchCode = acc.getString("accBranchCode");
						accBBranchCode = acc.getString("accBBranchCode");
						accType = acc.getString("accType");
						accFound = true;
						break;
					} else {
						accFound = false;
					}
				}
				// Without a match, an error dialog is shown and NP0013 is never sent, so the
				// balance text stays "--".
				if(accFound == false){
					CommodityFormatter.showErrorDialog(app.currentActivity.getString(R.string.no_usable_account));
					return;
				} else {
					requestBalance();
				}
			} else {
				handleDefaultErr(json);
				doAfter200(false);
			}
		}
	};
	
	/**
	 * 请求可用余额（NP0013）
	 */
	private void requestBalance() {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = StringTable.getBaseUrl()
				+ StringTable.getPath(StringTable.EncodedPath2);
		balanceRequest.url = url;
		balanceRequest.context = CcbApplication.jsonResults().currentActivity;
		balanceRequest.handler = balanceCallback;
		balanceRequest.parserClass = CommonOperation.class.getName();
		map.put("txCode", "NP0013");
		map.put("accNo", app.getAccountNo());
		// These three values are set by the account-list callback, so this request must follow a
		// successful NP0001 lookup.
		map.put("accBranchCode", accBranchCode);
		map.put("accBBranchCode", accBBranchCode);
		map.put("accType", accType);
		balanceRequest.body = map;
		RequestQueue.getInstance().submit((Object) balanceRequest);
	}
	
	/**
	 * 获取可用余额回调方法
	 */
	final EbsBaseHandler balanceCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean errFlag = json.toString().contains("errCode");
			if (!errFlag) {
				lastResponse = json.toString();
				JSONArray jsonArray = json.getJSONArray("response");
				JSONObject obj = (JSONObject) jsonArray.get(0);
				JSONArray accList = obj.getJSONObject("result").getJSONArray(
						"subAccList");
				int length = accList.length();
				for (int i = 0; i < length; i++) {
					JSONObject acc = (JSONObject) accList.get(i);
					String resCurrType = acc.getString("currType");
					String resCashType = acc.getString("cashType");
					// Compares against the codes chosen in initViews. For gold cash (currType
					// "14", cashType "0"), a sub-account with those codes and usableBalance "12.5"
					// is shown as "12.5" followed by the gram unit.
					if (currType.equals(resCurrType)
							&& cashType.equals(resCashType)) {
						usableBalance = acc.getString("usableBalance");
						balanceText.setText(usableBalance + unit);
						break;
					}
				};
				// Runs only in the no-errCode branch, so it always passes true; with no matching
				// sub-account the display stays "--" and usableBalance stays empty.
				doAfter200(!errFlag);
			} else {
				handleDefaultErr(json);
				// Reports failure, as the account-list callback does.
				doAfter200(false);
			}
		}
	};
	
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.acc_commodity_main_margin_turnin), false, true);
	}
	
	private void initViews() {
		balanceRequest = new RequestInfo();
		accListRequest = new RequestInfo();
		app = CcbApplication.jsonResults();
		// All view lookups and the margin-type mapping below run only when the MarginInfo extra is
		// present.
		marginInfo = (MarginInfo)getIntent().getSerializableExtra("marginInfoData");
		if(marginInfo != null){
			accNoText = (TextView) findViewById(R.id.margin_turnin_card_no);
			titleText = (TextView) findViewById(R.id.margin_title_text);
			marginTypeText = (TextView) findViewById(R.id.margin_turnin_margin_type);
			balanceText = (TextView) findViewById(R.id.margin_balance_text);
			amountInput = (EditText) findViewById(R.id.margin_turnin_input);
			submitButton = (Button) findViewById(R.id.ib_last_bt);
			SecureKeyboard.attach(amountInput, null, new InputControl(-1, false, false, false, true, false,CharLayer.DIG));
			amountInput.setHint("请输入");
			amountInput.addTextChangedListener(new DecimalInputWatcher(amountInput, 2));
			accNoText.setText(AppHelper.maskMiddleDigits(getIntent().getStringExtra("accNo")));
			titleText.setText(context.getString(R.string.acc_commodity_main_margin_turnin));
			balanceText.setText("--");
			marginKind = marginInfo.getMarginCode();
			// Index 1 of currencyContracts maps to gold cash ("14", "0"), index 2 to gold entity
			// ("14", "1") and index 0 to RMB ("01", "0"); any other code gets the RMB label and
			// unit but leaves currType and cashType unset.
			if(marginKind.equals(CommodityCodes.currencyContracts[1])){
				currType = "14";
				cashType = "0";
				marginTypeText.setText(context.getString(R.string.acc_commodity_margin_gold_cash));
				unit = context.getString(R.string.common_gram_unit);
			} else if (marginKind.equals(CommodityCodes.currencyContracts[2])){
				currType = "14";
				cashType = "1";
				marginTypeText.setText(context.getString(R.string.acc_commodity_margin_gold_entity));
				unit = context.getString(R.string.common_gram_unit);
			} else if (marginKind.equals(CommodityCodes.currencyContracts[0])){
				currType = "01";
				cashType = "0";
				marginTypeText.setText(context.getString(R.string.acc_commodity_margin_rmb));
				unit = context.getString(R.string.common_rmb_unit);
			} else {
				marginTypeText.setText(context.getString(R.string.acc_commodity_margin_rmb));
				unit = context.getString(R.string.common_rmb_unit);
			}
			TextAlignHelper.align(this,true);
		}
	}
	
	private void setupSubmitClick() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = amountInput.getText().toString();
				// Rejects empty text, a lone "." and any value that parses to zero, so "0.00" gets
				// the same prompt as an empty field.
				if(AppHelper.isNullOrEmpty(amount) || ".".equals(amount) || Double.valueOf(amount) == 0){
					DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, context.getResources().getDrawable(R.drawable.warning), "请输入转入金额！", null, null, RequestHelper.getString2(R.string.dialog_confirm), new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
				} else {
					double fAmount = Double.valueOf(amount);
					// With usableBalance "100.00", an amount of "100.01" is refused and "100" is
					// accepted; while usableBalance is still empty, no upper limit applies.
					if (!usableBalance.equals("") && !usableBalance.equals(null) && fAmount > Double.valueOf(usableBalance)) {
						DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,
								null, context.getResources().getDrawable(R.drawable.warning),
								"您输入的金额大于可转入金额，请重新输入！", null,
								null, RequestHelper.getString2(R.string.dialog_confirm),
								new DialogUtil.DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(
											Dialog dialog) {
										dialog.dismiss();
									}
								});
						
					} else {
						// Passes on the raw amount text, the displayed margin-type label, the unit
						// and the MarginInfo, so the confirm screen needs no further lookup.
						Intent intent = new Intent(context, AccCommodityMarginTurnInConfirmActivity.class);
						intent.putExtra("accNo", getIntent().getStringExtra("accNo"));
						intent.putExtra("marginType",marginTypeText.getText().toString());
						intent.putExtra("amount", amountInput.getText().toString());
						intent.putExtra("unit", unit);
						intent.putExtra("marginInfoData", marginInfo);
						context.startActivity(intent);
					}
				}
		    }
		});
	}

}
