/*
 * Shows the account chosen for a loss report and forwards it to the confirmation screen. onCreate
 * reads the account number, type code, type description and alias from the launching intent into
 * fields, registers the activity, then builds the title bar and views. initViews needs those
 * fields to be set first. The confirm button passes on only the account number and the type code
 * to LossIsOkActivity.
 */
package com.symetor.myacc.loss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;

public class LossActivity extends CcbBaseAct {
	private Button lossButton;
	private TextView cardNoText;
	private TextView accTypeText;
	private TextView aliasText;
	private String cardNo;
	private String lossType;
	private String accAlias;
	private TextView tipText;
	
	private String accTypeDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_myacc_loss);

		cardNo = getIntent().getStringExtra("accNo");
		accTypeDesc = getIntent().getStringExtra("accTypeDesc");
		lossType = getIntent().getStringExtra("accType");
		accAlias = getIntent().getStringExtra("accAlias");

		// Registered under the loss title in the application's shared activity list, which
		// LossIsOkActivity later asks to closeActivities.
		CcbApplication.jsonResults().addActivity(getResources().getString(R.string.acc_loss), this);
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		useDefaultTitle(getResources().getString(R.string.acc_loss), false, true);
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish(null);

			}
		});
	}

	private void initViews() {
		lossButton = (Button) findViewById(R.id.loss_select_confirm_btn);
		cardNoText = (TextView) findViewById(R.id.loss_select_acc_text);
		accTypeText = (TextView) findViewById(R.id.loss_select_acc_type_text);
		aliasText = (TextView) findViewById(R.id.loss_select_acc_alias_text);

		cardNoText.setText(cardNo);
		accTypeText.setText(accTypeDesc);
		aliasText.setText(accAlias);

		lossButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LossActivity.this,
						LossIsOkActivity.class);
				intent.putExtra("accNo", cardNo);
				intent.putExtra("accType", lossType);
				startActivity(intent);
			}
		});

		tipText = (TextView) findViewById(R.id.act_myacc_loss_tip);
		// The type code "11" selects the permanent-loss tip, and any other value, including null,
		// gets the temporary-loss text; putting the constant first keeps a null type from
		// throwing.
		if ("11".equals(lossType)) {
			tipText.setText("温馨提示:\n此操作是永久挂失。");
		} else {
			tipText.setText("温馨提示:\n此操作仅相当于临时挂失，有效期为5天，正式挂失手续请到开户行或拨打95533进行办理。");
		}
	}

}
