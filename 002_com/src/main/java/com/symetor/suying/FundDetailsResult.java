package com.symetor.suying;

import android.os.Bundle;

/**
 * 基金详情查询结果，以 Bundle 交给详情页
 */
public class FundDetailsResult {
	private final Bundle bundle;

	public FundDetailsResult(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}
}
