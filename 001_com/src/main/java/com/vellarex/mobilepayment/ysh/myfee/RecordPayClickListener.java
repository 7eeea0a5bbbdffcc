/*
 * Click listener for a fee row's pay action that captures the adapter and the row's AccountInfo at
 * construction, so the click handler can reach them later.
 */
package com.vellarex.mobilepayment.ysh.myfee;

import android.view.View;

import com.edog.ELibrary;
import com.vellarex.mobilepayment.ysh.model.AccountInfo;

class RecordPayClickListener implements View.OnClickListener {

	RecordPayClickListener(FeeRecordAdapter feeRecordAdapter, AccountInfo accountInfo) {
		adapter = feeRecordAdapter;
		this.accountInfo = accountInfo;
	}

	@Override
	public void onClick(View view) {
		
	}

	static {
		ELibrary.getLibrary().i1("MjY4NDM4OTU0");
	}

	final FeeRecordAdapter adapter;
	final AccountInfo accountInfo;

}
