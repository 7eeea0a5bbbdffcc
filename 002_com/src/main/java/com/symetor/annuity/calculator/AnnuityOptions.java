/*
 * Supplies fixed lists of display labels and two-digit code strings through static accessors. Each
 * accessor builds its list on its first call and returns that same list object on every later
 * call. The code lists hold zero-padded strings in ascending order ("01", "02", and also "03" for
 * draw periods). No method here pairs a label list with a code list, so any pairing a caller makes
 * depends only on list position.
 */
package com.symetor.annuity.calculator;

import java.util.ArrayList;

/**
 * Lazily built option labels and their request codes for the annuity tax calculator.
 */
public class AnnuityOptions {
	/**
	 * Each field stays null until its getter first runs; that null check is the only trigger for
	 * the one-time fill.
	 */
	private static ArrayList<String> genderOptions;
	private static ArrayList<String> paymentFrequencyCodes;
	private static ArrayList<String> payoutModes;
	private static ArrayList<String> drawCycleCodes;
	private static ArrayList<String> drawAmountOptions;
	private static ArrayList<String> drawPeriodCodes;
	private static ArrayList<String> balanceOptions;
	private static ArrayList<String> optionCodes;

	public static ArrayList<String> getGenderOptions() {
		// The same instance is returned on every call, so anything a caller adds or removes stays
		// visible to all later callers.
		if (genderOptions == null) {
			genderOptions = new ArrayList<String>();
			genderOptions.add("男");
			genderOptions.add("女");
		}
		return genderOptions;
	}

	public static ArrayList<String> getPaymentFrequencyCodes() {
		if (paymentFrequencyCodes == null) {
			paymentFrequencyCodes = new ArrayList<String>();
			paymentFrequencyCodes.add("01");
			paymentFrequencyCodes.add("02");
		}
		return paymentFrequencyCodes;
	}

	public static ArrayList<String> getPayoutModes() {
		if (payoutModes == null) {
			payoutModes = new ArrayList<String>();
			payoutModes.add("一次性领取");
			payoutModes.add("按月领取");
		}
		return payoutModes;
	}
	public static ArrayList<String> getDrawCycleCodes() {
		if (drawCycleCodes == null) {
			drawCycleCodes = new ArrayList<String>();
			drawCycleCodes.add("01");
			drawCycleCodes.add("02");
		}
		return drawCycleCodes;
	}
	public static ArrayList<String> getDrawAmountOptions() {
		if (drawAmountOptions == null) {
			drawAmountOptions = new ArrayList<String>();
			// This list has three labels in a fixed order, one more than the other label lists, so
			// callers that select by index depend on this order.
			drawAmountOptions.add("固定领取金额");
			drawAmountOptions.add("固定领取期次");
			drawAmountOptions.add("系统建议");
		
		}
		return drawAmountOptions;
	}
	public static ArrayList<String> getDrawPeriodCodes() {
		if (drawPeriodCodes == null) {
			drawPeriodCodes = new ArrayList<String>();
			drawPeriodCodes.add("01");
			drawPeriodCodes.add("02");
			drawPeriodCodes.add("03");
		}
		return drawPeriodCodes;
	}
	public static ArrayList<String> getBalanceOptions() {
		if (balanceOptions == null) {
			balanceOptions = new ArrayList<String>();
			balanceOptions.add("全部");
			balanceOptions.add("按时间段");
		}
		return balanceOptions;
	}
	public static ArrayList<String> getOptionCodes() {
		if (optionCodes == null) {
			optionCodes = new ArrayList<String>();
			optionCodes.add("01");
			optionCodes.add("02");
		}
		return optionCodes;
	}
}
