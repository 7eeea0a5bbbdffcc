/*
 * Final step of the margin deposit. initViews unpacks the map from the confirm screen. onStartConn
 * sends the account ID and amount to ForeignAccountService.moveFxMargin and, on success, shows the
 * returned balance followed by the currency name. The done button returns to the home screen.
 */
package com.symetor.accforeign.cashdepositmanage;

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
import com.symetor.comm.ui.textview.TextAlignHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AccForeignCashDepositInSuccessActivity extends CcbBaseAct {

	private ParceableMap transferData = new ParceableMap();
	private static AccForeignCashDepositInSuccessActivity instance;
	private Button doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView( R.layout.acc_foreign_cash_deposit_in_success );
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		Resources r = CcbApplication.jsonResults().getResources();
		String title = r.getString( R.string.margin_deposit_in_title );
		super.useDefaultTitle( title, false, true );
	}
	
	/** 保证金转入 */
	@Override
	public void onStartConn() {
		// Reads transferData, so it depends on initViews having replaced the empty initial map
		// with the one from the intent.
		new ForeignAccountService().moveFxMargin(this, true,
				transferData.getValue("FrCltFnMktMrgn_Acc_ID"), transferData.getValue("Amt"),
				new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				if (success) {
					((TextView) findViewById(R.id.tv_deposit_balance)).setText(
							json.getString("Acc_FX_Mrgn_AcBa") + transferData.getValue("Ccy_Nm"));
				} else {
					handleDefaultErr(json);
				}
				// Called on both branches; on failure the reply first goes to handleDefaultErr.
				doAfter200(success);
			}
		});
	}

	private void initViews(){
		// Unpacked before the button is wired, which requires the "extra" bundle to be present.
		transferData = getIntent().getBundleExtra("extra").getParcelable("data_to_send");
		TextAlignHelper.applyTextAlign( instance );
		doneButton = ( Button )findViewById( R.id.add_acc_success_done_button );
		doneButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				CcbApplication.jsonResults().backToHome();
			}
		} );
	}
}
