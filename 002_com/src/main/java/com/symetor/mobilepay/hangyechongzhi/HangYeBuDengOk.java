package com.symetor.mobilepay.hangyechongzhi;

import com.brinolin.main.R;

/**
 * 行业卡补登成功：按缴费记录补登到卡上的金额
 */
public class HangYeBuDengOk extends HangYeChongZhiOk {

	@Override
	protected String getStateText() {
		return getString(R.string.nfc_hangye_budeng_ok);
	}

	@Override
	protected String getAmountLabel() {
		return getString(R.string.nfc_hangye_budeng_amount);
	}
}
