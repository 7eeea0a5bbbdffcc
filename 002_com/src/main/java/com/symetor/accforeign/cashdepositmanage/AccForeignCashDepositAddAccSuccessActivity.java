/*
 * Third step of account opening. onCreate unpacks the map before building the views, so both the
 * buttons and onStartConn see it. onStartConn asks ForeignAccountService to open a margin account
 * for the map's Ccy_Eng_Cd. On success the returned account ID is stored in the map and shown with
 * the currency name. The next button hands this enriched map to the deposit-entry screen, which
 * then uses that ID instead of the default margin account; the done button returns home.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AccForeignCashDepositAddAccSuccessActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private static AccForeignCashDepositAddAccSuccessActivity instance;
	private Button doneButton, nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Runs before initViews, so transferData is no longer the empty initial map when the
		// buttons or the request read it.
		transferData = getIntent().getBundleExtra("extra").getParcelable("data_to_send");
		setContentView( R.layout.acc_foreign_cash_deposit_add_acc_success );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( R.string.margin_add_acc_confirm_title );
		super.useDefaultTitle( title, false, true );
	}
	
	/** 开立保证金账户 */
	@Override
	public void onStartConn() {
		new ForeignAccountService().openFxMarginAccount(instance, transferData.getValue("Ccy_Eng_Cd"), new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				if (success) {
					// Storing the new ID here makes the deposit-entry screen skip its fallback to
					// the default account.
					transferData.putValue("FrCltFnMktMrgn_Acc_ID", json.getString("FrCltFnMktMrgn_Acc_ID"));
					((TextView) findViewById(R.id.tv_add_acc_success_account)).setText(
							json.getString("FrCltFnMktMrgn_Acc_ID") + " " + transferData.getValue("Ccy_Nm"));
				} else {
					handleDefaultErr(json);
				}
				// Called on both branches with the SUCCESS flag; on failure the reply has already
				// gone to handleDefaultErr.
				doAfter200(success);
			}
		});
	}

	private void initViews(){
		doneButton = ( Button )findViewById( R.id.add_acc_success_done_button );
		doneButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				// Leaves the flow without passing any data on.
				CcbApplication.jsonResults().backToHome();
			}
		} );
		nextButton = ( Button )findViewById( R.id.add_acc_success_next_button );
		nextButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("data_to_send", transferData);
				Intent intent = new Intent(mContext,
						AccForeignCashDepositInEnterActivity.class);
				intent.putExtra("extra",bundle);
				Logger.info("传递数据:\n" + transferData.toString());
				startActivity( intent );
			}
		} );
	}
}
