/*
 * Lets the user move funds out of a commodity margin account, with no network request before
 * confirmation. initViews reads the MarginInfo extra and shows its balance with the unit for the
 * margin kind. The submit handler checks the entered amount against that same balance and forwards
 * the data to the turn-out confirm screen.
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
import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

public class AccCommodityMarginTurnOutActivity extends CcbBaseAct {

	private Context context;
	private Button submitButton;
	private TextView accNoText;
	private TextView marginTypeText;
	private TextView balanceText;
	private EditText amountInput;
	private TextView titleText;
	private String marginKind;
	private String unit;
	private MarginInfo marginInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_commodity_margin_turnout);
		setupTitle();
		CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.acc_commodity_main_margin_turnout), this);
		initViews();
		setupSubmitClick();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.acc_commodity_main_margin_turnout), false, true);
	}
	
	private void initViews() {
		// context is assigned here rather than in onCreate, before the getString calls below use
		// it.
		context = this;
		marginInfo = (MarginInfo)getIntent().getSerializableExtra("marginInfoData");
		// Views are looked up and labels filled only when the MarginInfo extra is present.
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
			titleText.setText(context.getString(R.string.acc_commodity_main_margin_turnout));
			marginKind = marginInfo.getMarginCode();
			// Uses the same code-to-label mapping as the transfer-in screen, but sets only the
			// label and unit because no balance query needs currency codes; an unknown code falls
			// back to RMB.
			if(marginKind.equals(CommodityCodes.currencyContracts[1])){
				marginTypeText.setText(context.getString(R.string.acc_commodity_margin_gold_cash));
				unit = context.getString(R.string.common_gram_unit);
			} else if (marginKind.equals(CommodityCodes.currencyContracts[2])){
				marginTypeText.setText(context.getString(R.string.acc_commodity_margin_gold_entity));
				unit = context.getString(R.string.common_gram_unit);
			} else if (marginKind.equals(CommodityCodes.currencyContracts[0])){
				marginTypeText.setText(context.getString(R.string.acc_commodity_margin_rmb));
				unit = context.getString(R.string.common_rmb_unit);
			} else {
				marginTypeText.setText(context.getString(R.string.acc_commodity_margin_rmb));
				unit = context.getString(R.string.common_rmb_unit);
			}
			// The balance comes straight from MarginInfo, not from a server query.
			balanceText.setText((marginInfo.getBalance()).toString() + unit);
			TextAlignHelper.align(this,true);
		}
	}
	
	private void setupSubmitClick() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = amountInput.getText().toString();
				// As with transfer-in, zero is rejected here; "0" gets the same prompt as an
				// empty amount.
				if(AppHelper.isNullOrEmpty(amount) || ".".equals(amount) || Double.valueOf(amount) == 0){
					DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,
							null, context.getResources().getDrawable(R.drawable.warning),
							"请输入转出金额！", null,
							null, RequestHelper.getString2(R.string.dialog_confirm),
							new DialogUtil.DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							});
				} else {
					Double input = Double.valueOf(amount);
					// Parses the balance from its string form, so it must be a plain number. For
					// example, with a balance of 250.5, an input of "300" is refused and "250.5"
					// is accepted.
					Double balance = Double.valueOf((marginInfo.getBalance()).toString());
					// The comparison is strict, so an amount equal to the balance passes.
					if (input > balance) {
						DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,
								null, context.getResources().getDrawable(R.drawable.warning),
								"您输入的金额大于可转出金额，请重新输入！", null,
								null, RequestHelper.getString2(R.string.dialog_confirm),
								new DialogUtil.DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(
											Dialog dialog) {
										dialog.dismiss();
									}
								});
					} else {
						// Uses the same extra keys as transfer-in, and the turn-out confirm screen
						// reads them.
						Intent intent = new Intent(context, AccCommodityMarginTurnOutCorfirmActivity.class);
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
