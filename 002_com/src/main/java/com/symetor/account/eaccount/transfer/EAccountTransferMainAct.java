/*
 * Shows the e-account transfer screen with two tab labels and two entry buttons, each opening its
 * own input screen. onCreate reads an optional "id" extra, registers the page, sets the layout and
 * mContext, and only then wires the views, because the click handlers build their intents from
 * mContext. Both buttons send the same payload: a ParceableMap carrying modelId
 * "addAccountDeposit", put in a Bundle under "data_to_send" and attached to the intent as "extra".
 * Only the target activity differs.
 */
package com.symetor.account.eaccount.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.ViewUtil;
import com.brinolin.main.R;

/**
 * e账户转账
 */
public class EAccountTransferMainAct extends CcbBaseAct {

	private String entryId;
	private TextView hzhLabel;
	private TextView dzhLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// entryId stays null when the activity starts without extras or without an "id" key.
			entryId = extras.getString("id");
		}
		CcbApplication.jsonResults().registerPage("e账户转账", this);
		setContentView(R.layout.eaccount_transfer_main_act);
		mContext = this;
		initTitle();
		initViews();
	}

	private void initTitle() {
		super.useDefaultTitle("e账户转账", false, true);
	}

	private void initViews() {
		hzhLabel = (TextView) findViewById(R.id.hzh);
		dzhLabel = (TextView) findViewById(R.id.dzh);
		ViewUtil.setupTabs(hzhLabel, dzhLabel);
		// R.id.Outer opens EAccountTransferHzhInputAct; R.id.Inner below opens
		// EAccountTransferDzhInputAct.
		findViewById(R.id.Outer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
                        ParceableMap dataToSend = new ParceableMap();
                        extras.putParcelable("data_to_send",  dataToSend);
						Intent it = new Intent(mContext,
								EAccountTransferHzhInputAct.class);
						dataToSend.putValue("modelId", "addAccountDeposit");
						it.putExtra("extra", extras);
						Logger.info("传递数据:\n" + dataToSend.toString());
						startActivity(it);
					}
				});
		findViewById(R.id.Inner).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
                        ParceableMap dataToSend = new ParceableMap();
                        extras.putParcelable("data_to_send",  dataToSend);
						Intent it = new Intent(mContext,
								EAccountTransferDzhInputAct.class);
	                    dataToSend.putValue("modelId", "addAccountDeposit");
						it.putExtra("extra", extras);
						Logger.info("传递数据:\n" + dataToSend.toString());
						startActivity(it);
					}
				});
	}

}
