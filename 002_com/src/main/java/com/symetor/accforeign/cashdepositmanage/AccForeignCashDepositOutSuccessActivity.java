/*
 * Performs the margin transfer-out with the forwarded map and shows the resulting balance; the
 * done button returns to the home screen. onStartConn reads the account id and amount from
 * transferData, so it relies on initViews having filled that map in onCreate.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccForeignCashDepositOutSuccessActivity extends CcbBaseAct {

	private static AccForeignCashDepositOutSuccessActivity sInstance;
	
	private Button doneButton;
	
	private ParceableMap transferData = new ParceableMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		setContentView(R.layout.activity_foreign_margin_out_success);
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		String title = CcbApplication.jsonResults().getResources().getString(R.string.foreign_account_manage);
		super.useDefaultTitle(title, false, true);
	}
	
	/** 保证金转出 */
	@Override
	public void onStartConn() {
		// Sends the account id and the amount string exactly as the entry screen stored them under
		// "Amt".
		new ForeignAccountService().moveFxMargin(this, false,
				transferData.getValue("FrCltFnMktMrgn_Acc_ID"), transferData.getValue("Amt"),
				new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				// On success the returned Acc_FX_Mrgn_AcBa is shown with the currency name
				// appended directly after it.
				if (success) {
					((TextView) findViewById(R.id.tv_deposit_balance)).setText(
							json.getString("Acc_FX_Mrgn_AcBa") + transferData.getValue("Ccy_Nm"));
				} else {
					handleDefaultErr(json);
				}
				// doAfter200 runs whether or not the transfer succeeded.
				doAfter200(success);
			}
		});
	}

	//初始化界面元素
	private void initViews() {
		// Requires the "extra" bundle from the confirm screen; without it getBundleExtra returns
		// null and this line throws.
		transferData = getIntent().getBundleExtra("extra").getParcelable("data_to_send");
		
		//完成
		doneButton = (Button) findViewById(R.id.btn_foreign_margin_out_success_done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().backToHome();
			}
		});
	}
}
