/*
 * Shows the result screen of the transfer, driven by the map received as "intentdata". The SMS
 * section is shown only when smsFlag is "1". Its button copies the payee fields under new key
 * names and opens TransferOrdinarySendSmsActivity. Home starts TransferDzhMainActivity again, and
 * the receipt button opens My Account. Both the back key and the title's left button go to
 * exitTransfer.
 */
package com.symetor.transfer.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinolin.main.R;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.myacc.MyAccountLauncher;
import com.symetor.setting.RequestHelper;
import com.symetor.transfer.ordinary.TransferOrdinarySendSmsActivity;

import java.util.HashMap;

public class TransferDzhSuccessActivity extends CcbBaseAct {
	private Button homeButton;
	private Button receiptButton;
	private Button sendSmsButton;
	private LinearLayout smsLayout = null;
	private String smsFlagValue = "";
	private HashMap<String, String> transferData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_dzh_success);

		RequestHelper.getString2(getId());
		initTitle();
		transferData = (HashMap<String, String>) getIntent().getSerializableExtra("intentdata");
		smsFlagValue = transferData.get("smsFlag");
		homeButton = (Button) findViewById(R.id.btn_return_home);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// parent comes from the base class and is cast to CcbActGroup. An open sidebar
				// gets openSidebar; otherwise the sidebar is turned off. Both branches then start
				// TransferDzhMainActivity.
				if (((CcbActGroup) parent).isSidebarOpen()) {
					Logger.info("侧边栏进入");
					((CcbActGroup) parent).openSidebar();
				} else {
					Logger.info("非侧边栏进入");
					CcbApplication.jsonResults().setSideBarEnabled(false);
				}
				Intent intent = new Intent(TransferDzhSuccessActivity.this,
						TransferDzhMainActivity.class);
				startActivity(intent);
			}
		});
		receiptButton = (Button) findViewById(R.id.btn_receipt);
		receiptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAccountLauncher.startMyAccount(TransferDzhSuccessActivity.this);
			}
		});

		sendSmsButton = (Button) findViewById(R.id.btn_send_sms);
		sendSmsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TransferDzhSuccessActivity.this,
						TransferOrdinarySendSmsActivity.class);
				// The fee callback stored inaccName, inaccNo and insBankName; they are copied to
				// inAccName, inAccNo and bankName. transfer_title passes "transfer_dzh" along with
				// them.
				transferData.put("inAccName", transferData.get("inaccName"));
				transferData.put("inAccNo", transferData.get("inaccNo"));
				transferData.put("bankName", transferData.get("insBankName"));
				intent.putExtra("intentdata", transferData);
				intent.putExtra("transfer_title", "transfer_dzh");
				startActivity(intent);

			}
		});
		smsLayout = (LinearLayout) findViewById(R.id.ll_sms);
		// smsFlag must be present in the map, since equals is called on the value read from it.
		if (smsFlagValue.equals("1")) {
			smsLayout.setVisibility(View.VISIBLE);
		} else {
			smsLayout.setVisibility(View.GONE);
		}
		
		findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitTransfer();
			}
		});
	}
	
	/**
	 * The back key goes to exitTransfer and returns true.
	 */
	@Override
	public boolean handleBack(String clsName, int requestCode,
			KeyEvent event) {
		exitTransfer();
		return true;
	}

	/**
	 * Only flushes the pending tags through RequestHelper.
	 */
	private void exitTransfer() {
		RequestHelper.flushPendingTags();
	}

	private void initTitle() {
		this.useDefaultTitle(
				RequestHelper.getString2(R.string.transfer_dzh_activity_title),
				false, true);
	}
}
