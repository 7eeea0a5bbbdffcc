package com.symetor.trade;

import com.edog.ELibrary;
import com.symetor.common.ui.calendar.OnDayClickListener;

class TradeCalendarActivityClosure1x1 implements Runnable {
	final OnDayClickListener outer;

	/**
	 * The string is captured at construction, so run() sees the value as it was when the Runnable
	 * was made.
	 */
	final String text;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njcy");
	}

	TradeCalendarActivityClosure1x1(OnDayClickListener enclosing, String value) {
		outer = enclosing;
		text = value;
	}

	@Override
	public void run() {

	}
}
