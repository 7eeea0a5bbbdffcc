/*
 * Entry screen for moving money into a margin account. If the account-opening success screen
 * passed a map, its account is used. Otherwise the default margin account and the name of the
 * default currency are filled in. The screen shows that account and currency. The next button adds
 * the trimmed amount as Amt and sends the map to the confirm screen.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;

public class AccForeignCashDepositInEnterActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private static AccForeignCashDepositInEnterActivity instance;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( R.layout.acc_foreign_cash_deposit_in_enter );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( R.string.margin_deposit_in_title );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		TextAlignHelper.applyTextAlign( instance );
		// 保证金账户：新增账户流程带来的，否则默认保证金账户
		Bundle extra = getIntent().getBundleExtra("extra");
		// The screen can also be opened without an "extra" bundle; the empty initial map is then
		// kept.
		if (extra != null) {
			transferData = extra.getParcelable("data_to_send");
		}
		// An account ID from the opening flow means Ccy_Nm is already set as well, so both
		// defaults are written only together.
		if (transferData.getValue("FrCltFnMktMrgn_Acc_ID") == null) {
			transferData.putValue("FrCltFnMktMrgn_Acc_ID", ForeignAccountManager.defaultMarginAccountId);
			// The currency name is looked up from the default currency code.
			transferData.putValue("Ccy_Nm", ForeignAccountManager.getCurrencyMap()
					.get(ForeignAccountManager.currencyCode));
		}
		((TextView) findViewById(R.id.tv_deposit_account)).setText(
				transferData.getValue("FrCltFnMktMrgn_Acc_ID") + " " + transferData.getValue("Ccy_Nm"));
		final EditText amountEdit = (EditText) findViewById(R.id.et_deposit_amount);
		nextButton = ( Button )findViewById( R.id.deposit_in_enter_next_button );
		nextButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				// Read at click time; the amount is trimmed and otherwise passed on as typed.
				transferData.putValue("Amt", amountEdit.getText().toString().trim());
				Bundle bundle = new Bundle();
				// The map goes under "data_to_send" inside "extra", matching the other screens.
				bundle.putParcelable("data_to_send", transferData);
				Intent intent = new Intent(mContext,
						AccForeignCashDepositInEnterConfirmActivity.class);
				intent.putExtra("extra",bundle);
				Logger.info("传递数据:\n" + transferData.toString());
				startActivity( intent );
			}
		} );
	}
}
