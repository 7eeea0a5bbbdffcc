package com.symetor.trade;

import com.edog.ELibrary;

class TradeCalendarActivityClosure1x1 implements Runnable {
	final TradeCalendarActivity$1 outer;

	/**
	 * The string is captured at construction, so run() sees the value as it was when the Runnable
	 * was made.
	 */
	final String text;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njcy");
	}

	TradeCalendarActivityClosure1x1(TradeCalendarActivity$1 enclosing, String value) {
		outer = enclosing;
		text = value;
	}

	@Override
	public void run() {

	}
}
