/*
 * Sends a tax calculation request built from the launching Intent's extras, then shows the four
 * amounts in the response, each formatted as money with a currency unit appended. onStartConn
 * assembles the parameters and sends them with resultCallback. The callback fills the text views,
 * keeps the VALUE_GROUP array as a JSON string and signals completion. The detail button passes
 * that string to AnnuityTaxDetailMainAct, so it carries null if the button is pressed before a
 * successful response.
 */
package com.symetor.annuity.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.tran.PlatUrls;
import com.symetor.tran.TranSender;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnuityTaxResultAct extends CcbBaseAct {

	private TextView principalText;
	private TextView paidAmountText;
	private TextView primaryAccountText;
	private TextView taxText;
	private Button detailButton;
	private String detailJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_cl_result_page);
		initTitle();
		initViews();
	}

	private void initTitle() {
		super.useDefaultTitle("养老金递延税计算器", false, true);
	}

	private void initViews() {
		principalText = (TextView) findViewById(R.id.pay_of_init_text);
		paidAmountText = (TextView) findViewById(R.id.amount_paid_text);
		primaryAccountText = (TextView) findViewById(R.id.personal_account_text);
		taxText = (TextView) findViewById(R.id.in_time_pay_tax_text);
		detailButton = (Button) findViewById(R.id.check_detail_btn);
		detailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AnnuityTaxResultAct.this,
						AnnuityTaxDetailMainAct.class);
				intent.putExtra("detail", detailJson);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStartConn() {
		// Extras are copied as they are; getStringExtra returns null for a missing extra, and that
		// null goes into the map.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "KHDYL0");
		params.put("Gnd_Cd", getIntent().getStringExtra("Gnd_Cd"));
		params.put("Pln_Retm_Age_Val",
				getIntent().getStringExtra("Pln_Retm_Age_Val"));
		params.put("Prim_AcBa", getIntent().getStringExtra("Prim_AcBa"));
		params.put("Tot_AcBa", getIntent().getStringExtra("Tot_AcBa"));
		params.put("Py_Frq_Cd", getIntent().getStringExtra("Py_Frq_Cd"));
		// Frequency "01" still sends all three draw keys but with empty strings. Any other
		// frequency, including a missing one, takes the else branch.
		if ("01".equals(getIntent().getStringExtra("Py_Frq_Cd"))) {
			params.put("Anuty_Drw_Cyc_Cd", "");
			params.put("Bal", "");
			params.put("Anuty_Drw_Prd_Num", "");
		} else {
			params.put("Anuty_Drw_Cyc_Cd",
					getIntent().getStringExtra("Anuty_Drw_Cyc_Cd"));
			// Cycle "01" fills only Bal, and cycle "02" fills only Anuty_Drw_Prd_Num. For example,
			// cycle "02" with period "03" gives Bal="" and Anuty_Drw_Prd_Num="03". Any other cycle
			// sends both keys empty.
			if ("01".equals(getIntent().getStringExtra("Anuty_Drw_Cyc_Cd"))) {
				params.put("Bal", getIntent().getStringExtra("Bal"));
				params.put("Anuty_Drw_Prd_Num", "");
			} else if ("02".equals(getIntent().getStringExtra("Anuty_Drw_Cyc_Cd"))) {
				params.put("Bal", "");
				params.put("Anuty_Drw_Prd_Num",
						getIntent().getStringExtra("Anuty_Drw_Prd_Num"));
			} else {
				params.put("Bal", "");
				params.put("Anuty_Drw_Prd_Num", "");
			}
		}
		TranSender.sendRequest(AnnuityTaxResultAct.this, resultCallback, params,
				true, PlatUrls.getTranUrl());
	}

	private CommonHandler resultCallback = new CommonHandler() {

		@Override
		protected void handleRightJson(JSONObject rightJson)
				throws JSONException {
			// The data must sit under DOCUMENT.BODY. A missing key throws JSONException out of
			// this method, so the views after that point are not updated.
			JSONObject json = rightJson.getJSONObject("DOCUMENT").getJSONObject(
					"BODY");
			principalText.setText(AppHelper.formatMoney(json
					.getString("Init_Cptl_Py_Amt")) + "元");
			paidAmountText.setText(AppHelper.formatMoney(json
					.getString("PyFAmt")) + "元");
			primaryAccountText.setText(AppHelper.formatMoney(json
					.getString("Prim_AcBa")) + "元");
			taxText.setText(AppHelper.formatMoney(json
					.getString("TaxPymt_Amt")) + "元");
			// Kept as a string because it is passed to the detail screen as a String extra.
			detailJson = json.getJSONArray("VALUE_GROUP").toString();
			// Reached only when every read above has succeeded.
			doAfter200(true);
		}

	};

}
