/*
 * First screen of the margin-account opening flow. The user picks a currency from a fixed list of
 * seven Chinese currency names shown in a TransferSelector. Each pick is written into transferData
 * as both the display name and the code looked up in ForeignAccountManager's currency map. The
 * next button wraps the map in a bundle and starts the confirm screen, which shows Ccy_Nm; the
 * success screen later sends Ccy_Eng_Cd to open the account.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;

public class AccForeignCashDepositAddAccEnterActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private static AccForeignCashDepositAddAccEnterActivity instance;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( R.layout.acc_foreign_cash_deposit_add_acc_info );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( R.string.margin_add_acc_confirm_title );
		super.useDefaultTitle( title, false, true );
	}
	
	private void initViews(){
		// 币种
		final TextView currencyText = (TextView) findViewById(R.id.tv_add_acc_currency);
		final TransferSelector currencyPicker = new TransferSelector(false);
		// The same list is passed twice to setData, so the picker's names and values are the same
		// strings.
		java.util.List<String> names = java.util.Arrays.asList("美元", "欧元", "英镑", "日元", "港币", "澳大利亚元", "人民币元");
		currencyPicker.setData(names, names);
		currencyPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String name, Object value) {
				currencyText.setText(name);
				transferData.putValue("Ccy_Nm", name);
				// Both keys are rewritten on every pick, so only the last choice is carried
				// forward.
				transferData.putValue("Ccy_Eng_Cd", ForeignAccountManager.getCurrencyMap().get(name));
			}
		});
		currencyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is anchored to the currency text that it updates.
				currencyPicker.show(mContext, currencyText);
			}
		});
		nextButton = ( Button )findViewById( R.id.add_acc_enter_next_button );
		nextButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				// If no currency was picked, the map goes on without Ccy_Nm or Ccy_Eng_Cd.
				Bundle bundle = new Bundle();
				// The transfer map carries the currency picked.
				bundle.putParcelable("data_to_send", transferData);
				Intent intent = new Intent(mContext,
						AccForeignCashDepositAddAccConfirmActivity.class);
				intent.putExtra("extra",bundle);
				Logger.info("传递数据:\n" + transferData.toString());
				startActivity( intent );
			}
		} );
	}
}
