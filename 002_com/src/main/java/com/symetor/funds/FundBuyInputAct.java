/*
 * Collects the purchase amount for one fund. It reads the fund from the launching intent's
 * "fundData" extra, or uses an empty FundInfo if there is none. It titles the screen by the fund
 * flag and fills the detail labels. On commit it checks the typed amount, then passes the same
 * fund object and the amount text to FundBuyConfirmAct.
 */
package com.symetor.funds;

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
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

/**
 * @Description:	金额输入页
 * @ClassName: 		FundBuyInputAct
 * @PackageName:  	com.symetor.funds
 */
public class FundBuyInputAct extends CcbBaseAct implements View.OnClickListener
{

	private EditText amountInput = null;

	private FundInfo fundData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_buy_input_act);

		// Registers this activity with the application object under the fund-buy-input key string.
		CcbApplication.getInstance().registerActivity(RequestHelper.getString(R.string.fund_buy_input_key), this);

		// Must run before initViews, which reads fundData for every label; swapping the calls
		// would leave fundData null there.
		initFundData();
		initViews();
	}

	private void initFundData()
	{
		if (getIntent() != null && getIntent().getSerializableExtra("fundData") != null)
		{
			fundData = (FundInfo) getIntent().getSerializableExtra("fundData");
		}
		else
		{
			// The empty fallback keeps fundData non-null, so the title check and the label setters
			// still run without an intent extra.
			fundData = new FundInfo();
		}

		// "0" 为认购，其余为申购
		if ("0".equals(fundData.getFundFlag()))
		{
			super.useDefaultTitle("基金认购", false, true);
		}
		else
		{
			super.useDefaultTitle("基金申购", false, true);
		}
	}

	private void initViews()
	{
		amountInput = (EditText) this.findViewById(R.id.et_amount);

		// Amount entry goes through the secure keyboard, limited by the given InputControl.
		SecureKeyboard.attach(amountInput, null, new InputControl(15, false, false, false, true, false, CharLayer.DIG));

		Button commitBtn = (Button) this.findViewById(R.id.bt_commit);

		ButtonValidationBinder binder = new ButtonValidationBinder();
		// The commit button starts disabled, and the binder then ties its enabled state to the
		// amount field's content.
		binder.setButtonEnabled(commitBtn, false);
		binder.bindEditText(amountInput, commitBtn);

		// 基金名称
		TextView fundName = (TextView) this.findViewById(R.id.tv_fund_name);
		fundName.setText(fundData.getName());

		TextView fundCode = (TextView) this.findViewById(R.id.tv_fund_code);
		fundCode.setText(fundData.getCode());

		TextView fundCategory = (TextView) this.findViewById(R.id.tv_fund_category);
		fundCategory.setText(fundData.getType());

		TextView fundDate = (TextView) this.findViewById(R.id.tv_fund_date);
		fundDate.setText(fundData.getNetValue());

		TextView exchangeDate = (TextView) this.findViewById(R.id.tv_exchange_date);
		exchangeDate.setText(fundData.getValueDate());

		TextAlignHelper.align(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 提交
			case R.id.bt_commit:
				String amount = amountInput.getText().toString();
				// Rejects an empty field and a lone "." (no digits); any other text, such as "0"
				// or "12.", is forwarded as typed.
				if (AppHelper.isNullOrEmpty(amount) || ".".equals(amount))
				{
					DialogUtil.showDialog(CcbApplication.getInstance().currentActivity, false, null, mContext.getResources().getDrawable(R.drawable.warning),
							"请输入金额", null, null, RequestHelper.getString(R.string.dialog_ok), new DialogUtil.DialogButtonListener()
							{
								@Override
								public void onDialogButtonClicked(Dialog dialog)
								{
									dialog.dismiss();
								}
							});
					// Returning here keeps the user on this screen after the warning is closed.
					return;
				}

				Intent intent = new Intent(this, FundBuyConfirmAct.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("fundData", fundData);
				intent.putExtras(bundle);
				// The amount travels as the raw string, not a parsed number.
				intent.putExtra("amount", amount);
				startActivity(intent);

				break;
			default:
				break;
		}
	}
}
