/*
 * Collects the withdrawal amount for one margin sub-account and passes it to the confirmation
 * screen. The account arrives as a serialized MarginInputParams under intentData, with the account
 * number under accNO. The account code sets both the currency label and the unit that later
 * screens append to amounts. Confirm forwards the entered text as typed, or shows a warning when
 * nothing usable was entered.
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
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

public class NobleMetalMarginOutInputAct extends CcbBaseAct{
	private TextView titleView = null;
	private TextView accNoView = null;
	private TextView currencyView = null;
	private TextView amountView = null;
	private EditText amountInput = null;
	private Button confirmBtn = null;
	private MarginInputParams accountParams = null;
	private String unit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noblemetal_margin_out_input);
		setupTitle();
		CcbApplication.getInstance().registerPage(RequestHelper.getString2(R.string.input2), this);
		setupViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.noblemetal_out), false, true);
	}

	private void setupViews() {
		this.accountParams = (MarginInputParams) getIntent().getSerializableExtra("intentData");
		// Without intentData, no views are bound and no click listener is set, so the screen
		// cannot submit anything.
		if (this.accountParams != null) {
			this.titleView = (TextView) findViewById(R.id.record_info_title);
			this.accNoView = (TextView) findViewById(R.id.record_info_accNo);
			this.currencyView = (TextView) findViewById(R.id.record_info_currency);
			this.amountView = (TextView) findViewById(R.id.record_info_balance);
			this.amountInput = (EditText) findViewById(R.id.record_info_amount);
			// The amount field is tied to the secure keyboard's digit layer.
			SecureKeyboard.attach(this.amountInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
			this.confirmBtn = (Button) findViewById(R.id.credit_common_confirm_btn);

			this.titleView.setText("保证金转出");
			this.accNoView.setText(AppHelper.maskMiddleDigits(getIntent().getStringExtra("accNO")));
			String accountCode = this.accountParams.getAccountCode();
			// Both USD codes use the unit 美元, while S_CNY/C and any other code use 元, so unit is
			// always set before the hint and the intent use it.
			if ("S_USD/C".equals(accountCode)) {
				this.currencyView.setText("美元钞");
				unit = "美元";
			}else if ("S_USD/T".equals(accountCode)) {
				this.currencyView.setText("美元汇");
				unit = "美元";
			}else if ("S_CNY/C".equals(accountCode)) {
				this.currencyView.setText("人民币");
				unit = "元";
			}else {
				this.currencyView.setText("人民币");
				unit = "元";
			}
			// Placeholder accounts added by the main screen have an empty available balance, so
			// they show " - - " here instead of a formatted amount.
			if (AppHelper.isNullOrEmpty(this.accountParams.getAvailableBalance())) {
				this.amountView.setText(" - - ");
			}else {
				this.amountView.setText(AppHelper.formatMoney(this.accountParams.getAvailableBalance())+unit);
			}
			this.amountInput.setHint("("+unit+")");

			TextAlignHelper.applyTextAlign(this);

			this.confirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String amountStr = amountInput.getText().toString();
					// Rejects empty text and a lone decimal point; any other text, e.g. "12.", is
					// forwarded unchanged as the amount extra.
					if (!AppHelper.isNullOrEmpty(amountStr)&&!".".equals(amountStr)) {
						Intent intent = new Intent(mContext, NobleMetalMarginOutConfirmAct.class);
						intent.putExtra("title", "保证金转出");
						intent.putExtra("accNO", getIntent().getStringExtra("accNO"));
						intent.putExtra("accCode", accountParams.getAccountCode());
						intent.putExtra("amount", amountInput.getText().toString());
						intent.putExtra("unit", unit);
						mContext.startActivity(intent);
					}else {
						DialogUtil.showDialog(CcbApplication.getInstance().currentActivity, false, null, mContext.getResources().getDrawable(R.drawable.warning),
								"请输入转出金额！", null, null,
								RequestHelper.getString2(R.string.confirm), new DialogUtil.DialogButtonListener() {
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
									}
								});
					}
				}
			});
		}
	}
}
