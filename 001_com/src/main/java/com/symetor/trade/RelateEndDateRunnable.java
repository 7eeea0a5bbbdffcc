/*
 * When run, passes the text captured at construction to setRelateAnother on the stop calendar of
 * the held TradeCalendarActivity.
 */
package com.symetor.trade;

import com.edog.ELibrary;

class RelateEndDateRunnable implements Runnable {
	final TradeCalendarActivity outer;

	final String text;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njcy");
	}

	RelateEndDateRunnable(TradeCalendarActivity enclosing, String value) {
		outer = enclosing;
		text = value;
	}

	@Override
	public void run() {
		// 结束日期只能选择开始日期之后
		TradeCalendarActivity.stopCalendarOf(outer).setRelateAnother(text);
	}
}
