package com.symetor.mpcnewtouch.activity;

import com.symetor.mpcnewtouch.model.DataSnapshot;

/**
 * The chart panel of the commodity last opened from the commodity quote page.
 */
public class SessionHolder extends AppConfigHolder {

	private static SessionHolder instance = null;

	public static SessionHolder getInstance() {
		if (instance == null) {
			instance = new SessionHolder();
		}
		return instance;
	}

	@Override
	protected DataSnapshot selectedProduct() {
		return CommodityQuotePage.getInstance().getSelectedItem();
	}
}
