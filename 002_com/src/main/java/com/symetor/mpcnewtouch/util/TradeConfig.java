/*
 * Holds global trading settings: shared number formats, period indexes kept in static fields that
 * start at -1, and a pair index. It also has an instance-level market type, a tertiary period and
 * the time of the last quote. getPricePattern looks up an instrument's decimals in the cached
 * market snapshot and turns them into a zero-padded pattern through zeroPad.
 */
package com.symetor.mpcnewtouch.util;

import com.symetor.mpcnewtouch.market.MarketDataManager;
import com.symetor.mpcnewtouch.model.DataSnapshot;

import java.text.DecimalFormat;

public class TradeConfig {

	private static TradeConfig instance = null;
	
	public static DecimalFormat formatTwoDp = new DecimalFormat("0.00");
	public static DecimalFormat formatFourDp = new DecimalFormat("0.0000");
	public static DecimalFormat formatSixDp = new DecimalFormat("0.000000");
	
	public static String pairJpyCny = "日元/人民币_JPY/CNY";
	public static String pairList = "美元/日元_USD/JPY、欧元/日元_EUR/JPY、澳元/日元_AUD/JPY";
	
	public static boolean enabled = false;
	private static int primaryPeriod = -1;
	private static int secondaryPeriod = -1;
	private int tertiaryPeriod;
	
	private int marketType;
	
	/**
	 * -1 means no match; MarketSelectFragment stores the matching position in SkinData.code here.
	 */
	public static int pairIndex = -1;

	private long lastQuoteTime;

	public static TradeConfig getInstance() {
		if (instance == null) {
			instance = new TradeConfig();
		}
		return instance;
	}
	
	public void setMarketType(final int mt) {
		marketType = mt;
	}

	public int getMarketType() {
		return marketType;
	}

	public static int getPrimaryPeriod() {
		return primaryPeriod;
	}

	public static void setPrimaryPeriod(int period) {
		primaryPeriod = period;
	}

	public static int getSecondaryPeriod() {
		return secondaryPeriod;
	}

	public static void setSecondaryPeriod(int period) {
		secondaryPeriod = period;
	}

	public static void setPairIndex(int index) {
		pairIndex = index;
	}

	public int getTertiaryPeriod() {
		return tertiaryPeriod;
	}

	public void setTertiaryPeriod(int period) {
		tertiaryPeriod = period;
	}

	// Builds "0.0" followed by (decimal - 1) more zeros
	public String zeroPad(final int decimal) {
		// String.valueOf(0.0) is "0.0", so decimal 4 gives "0.0000" and any decimal of 1 or less
		// gives "0.0".
		String str = String.valueOf(0.0);
		for (int i = 0; i < (decimal - 1); i++) {
			str += "0";
		}
		return str;
	}

	/**
	 * Price pattern for an instrument code: the decimals its cached snapshot carries, four when
	 * the code has no snapshot yet.
	 */
	public String getPricePattern(String code) {
		// A null code skips the lookup and falls back to four decimals, giving "0.0000".
		DataSnapshot snapshot = code == null ? null : MarketDataManager.getInstance().store.getSnapshot(code);
		return zeroPad(snapshot != null ? snapshot.getDecimals() : 4);
	}

	public String getPattern(String code) {
		return getPricePattern(code);
	}

	/**
	 * Called by the feed when a batch of quotes has arrived.
	 */
	public void onQuotesReceived() {
		// Records the wall-clock milliseconds of the latest batch.
		lastQuoteTime = System.currentTimeMillis();
	}
	
}
