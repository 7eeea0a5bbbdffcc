/*
 * A menu of three rows. Each row opens ContractQueryActivity with the "type" extra set to a
 * different entry of CommodityCodes.sectorCodes: the first row gets index 0, the second index 1
 * and the third index 2. ContractQueryActivity sends that value as MERCHANDISE_CODE, so the order
 * of the rows must follow the order of sectorCodes.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

public class ContractQueryMainActivity extends CcbBaseAct {
	private RelativeLayout firstEntry, secondEntry, thirdEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_query_main_layout);
		setupTitle();
		bindViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.title_query_contract), false, true);
	}

	private void bindViews() {
		firstEntry = (RelativeLayout) findViewById(R.id.first_entry);
		secondEntry = (RelativeLayout) findViewById(R.id.second_entry);
		thirdEntry = (RelativeLayout) findViewById(R.id.third_entry);

		firstEntry.setClickable(true);
		firstEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ContractQueryActivity.class);
				// sectorCodes needs at least three entries. A shorter array throws
				// ArrayIndexOutOfBoundsException when the second or third row is tapped.
				intent.putExtra("type", CommodityCodes.sectorCodes[0]);
				startActivity(intent);
			}
		});

		secondEntry.setClickable(true);
		secondEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ContractQueryActivity.class);
				intent.putExtra("type", CommodityCodes.sectorCodes[1]);
				startActivity(intent);
			}
		});

		thirdEntry.setClickable(true);
		thirdEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ContractQueryActivity.class);
				intent.putExtra("type", CommodityCodes.sectorCodes[2]);
				startActivity(intent);
			}
		});
	}
}
