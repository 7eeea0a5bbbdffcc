/*
 * First step of a margin transfer-in. It shows the margin account and its currency, fetches the
 * current balance, and collects the amount to transfer. onCreate calls startConn, and the
 * onStartConn callback runs queryBalance. That sends SJ7046 for the accNO card and shows the
 * returned row that matches the account's currency and flag. The confirm button checks that an
 * amount was typed and forwards the account number, code, amount and unit to the confirm screen.
 * accountCode and unit are set in initViews and read by both the balance handler and the button.
 */
package com.symetor.foreign.twowaytrade.margin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保证金转入输入界面
 * 
 */
public class NobleMetalMarginIntoInputAct extends CcbBaseAct {

	/** 界面标题 */
	private TextView titleView = null;

	/** 保证金账户 */
	private TextView accountView = null;
	
	/** 当前余额 */
	private TextView balanceView = null;

	/** 账户模式*/
	private TextView currencyView = null;
	
	/** 转入金额 */
	private EditText amountInput = null;

	/** 确认按钮 */
	private Button confirmButton = null;

	/** 转入数据参数 */
	private MarginInputParams intoData = null;
	
	/**
	 * Margin account code taken from the MarginInputParams extra. It sets the currency label and
	 * the unit, and decides which balance row is shown.
	 */
	private String accountCode = null;
	
	/**
	 * 美元 for the two dollar codes and 元 otherwise. It is used in the hint and the balance text,
	 * and is passed to the confirm screen.
	 */
	private String unit = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mif_margin_into_input);
		initTitle();
		// queryBalance is not called directly; it runs from the onStartConn callback that this
		// connection start leads to.
		CcbApplication.jsonResults().startConn(
				RequestHelper.getString2(R.string.mif_margin_into_conn), this);
		initViews();
	}

	@Override
	public void onStartConn() {
		queryBalance();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.mif_margin_into_title), false, true);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		intoData = (MarginInputParams) getIntent().getSerializableExtra("intentData");
		// Without the intentData extra the method returns before any view is looked up or the
		// button is wired.
		if (intoData != null) {
			titleView = (TextView) findViewById(R.id.tv_title);
			accountView = (TextView) findViewById(R.id.tv_margin_accountNo);
			currencyView = (TextView) findViewById(R.id.tv_money_type);
			balanceView = (TextView) findViewById(R.id.tv_valiCount);
			amountInput = (EditText) findViewById(R.id.et_into_amount);
			// The amount field gets the secure keyboard with the digit character layer.
			SecureKeyboard.attach(amountInput, null, new InputControl(-1, false, false, false, true,
					false, CharLayer.DIG));

			confirmButton = (Button) findViewById(R.id.btn_next);
		} else {
			return;
		}

		titleView.setText("保证金转入");
		// The account number comes from the separate accNO extra, not from intoData.
		accountView.setText(AppHelper.maskMiddleDigits(getIntent().getStringExtra("accNO")));
		accountCode = intoData.getMarginAcctCode();
		if ("S_USD/C".equals(accountCode)) {
			currencyView.setText("美元钞");
			unit = "美元";
		} else if ("S_USD/T".equals(accountCode)) {
			currencyView.setText("美元汇");
			unit = "美元";
		} else if ("S_CNY/C".equals(accountCode)) {
			currencyView.setText("人民币");
			unit = "元";
		} else {
			currencyView.setText("人民币");
			unit = "元";
		}
		
		// Example: S_USD/T gives the hint (美元).
		amountInput.setHint("(" + unit + ")");
		TextAlignHelper.align(this);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String into = amountInput.getText().toString();
				// Empty input or a lone dot is rejected with a dialog. Any other text is forwarded
				// as typed.
				if (AppHelper.isNullOrEmpty(into) || ".".equals(into)) {
					DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext
							.getResources().getDrawable(R.drawable.warning), "请输入转入金额！",
							null, null, RequestHelper.getString2(R.string.mif_margin_sure),
							new DialogUtil.DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							});
				} else {
					Intent intent = new Intent(mContext, NobleMetalMarginIntoConfirmAct.class);
					intent.putExtra("title", "保证金转入");
					intent.putExtra("accNO", getIntent().getStringExtra("accNO"));
					intent.putExtra("accCode", intoData.getMarginAcctCode());
					// The raw text is forwarded; it is formatted only when the confirm screen
					// displays it.
					intent.putExtra("amount", amountInput.getText().toString());
					intent.putExtra("unit", unit);
					mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 查询账户余额
	 * 
	 */
	private void queryBalance() {
		EbsBaseHandler handler = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObj) throws JSONException {
				boolean success = jsonObj.getBoolean("SUCCESS");
				if (success) {
					JSONArray list = jsonObj.getJSONArray("Array_PMT");

					// S_CNY/C needs COIN 01 with MONEYFLAG 1. S_USD/C needs COIN 14 with flag 1.
					// S_USD/T needs COIN 14 with flag 2. The first matching row is shown and the
					// loop stops.
					for (int i = 0; i < list.length(); i++) {
						JSONObject object = list.getJSONObject(i);
						String coin = object.getString("COIN");
						String moneyFlag = object.getString("MONEYFLAG");
						String moneyRest = object.getString("MONEYREST");
						if ("S_CNY/C".equals(accountCode) && "01".equals(coin)
								&& "1".equals(moneyFlag)) {
							balanceView.setText(AppHelper.formatMoney(moneyRest) + unit); // 当前余额
							break;
						}
						if ("S_USD/C".equals(accountCode) && "14".equals(coin)
								&& "1".equals(moneyFlag)) {
							balanceView.setText(AppHelper.formatMoney(moneyRest) + unit); // 当前余额
							break;
						}
						if ("S_USD/T".equals(accountCode) && "14".equals(coin)
								&& "2".equals(moneyFlag)) {
							balanceView.setText(AppHelper.formatMoney(moneyRest) + unit);
							break;
						}
					}
					// If the view is still empty after the loop, as when no row matched or the
					// code is none of the three, it gets " - - " in black.
					if (AppHelper.isNullOrEmpty(balanceView.getText().toString())) {
						balanceView.setText(" - - ");
						balanceView.setTextColor(getResources().getColor(
								com.symetor.common.R.color.black));
					}

				} else {
					handleDefaultErr(jsonObj);
				}
				// doAfter200 runs on both the success and the failure path.
				doAfter200(success);
			}
		};

		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJ7046");
				params.put("FLAG", "");
				// The margin account number from the accNO extra is sent as STOCK_CARD_CODE.
				params.put("STOCK_CARD_CODE", getIntent().getStringExtra("accNO"));
				params.put("TRANS_PASSWD", "0x88");
				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getCurBranchId())) {
					params.put("BRANCHID", CcbApplication.jsonResults().getCurBranchId());
				} else {
					params.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
				}
				
				AnnuitySmsHelper.sendRequest(NobleMetalMarginIntoInputAct.this, handler, params,
						true, AnnuityUrls.url);
			}
		});
	}
}
