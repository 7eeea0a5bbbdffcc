package com.symetor.golddeposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.golddeposit.my_deposit_info.MyDepositInfoMainActivity;
import com.symetor.golddeposit.redemption.RedemptionInputActivity;
import com.symetor.golddeposit.regular_deposit.RegularDepositInputActivity;

/**
 * 黄金积存首页：我的积存、定期积存、实物黄金赎回
 */
public class GoldDepositMainActivity extends CcbBaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golddeposit_main);
		super.useDefaultTitle(getString(R.string.golddeposit_main_title), false, true);

		findViewById(R.id.golddeposit_main_my_deposit).setOnClickListener(this);
		findViewById(R.id.golddeposit_main_regular_deposit).setOnClickListener(this);
		findViewById(R.id.golddeposit_main_redemption).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.golddeposit_main_my_deposit) {
			startActivity(new Intent(this, MyDepositInfoMainActivity.class));
		} else if (id == R.id.golddeposit_main_regular_deposit) {
			startActivity(new Intent(this, RegularDepositInputActivity.class));
		} else if (id == R.id.golddeposit_main_redemption) {
			startActivity(new Intent(this, RedemptionInputActivity.class));
		}
	}
}
