/*
 * Click listener for SuccessView that captures the owning view, an Activity and a
 * NetBankResult.NY0008Model. All three are set once at construction for use in onClick.
 */
package com.solvodor.business.life.cashier.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class SuccessView$1 implements View.OnClickListener {
	final SuccessView val$owner;
	final Activity val$activity;
	final NetBankResult.NY0008Model val$model;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzk1");}

	SuccessView$1(SuccessView owner, Activity activity, NetBankResult.NY0008Model model) {
		val$owner = owner;
		val$activity = activity;
		val$model = model;
	}

	@Override
	public void onClick(View v) {
	}
}
