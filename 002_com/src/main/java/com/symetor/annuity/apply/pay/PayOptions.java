/*
 * Builds three fixed option lists for pay forms. Each list is created on its first request and
 * then kept in a static field. In each list, the name at an index matches the PayOption at the
 * same index, and that PayOption pairs a code with the same name.
 */
package com.symetor.annuity.apply.pay;

public class PayOptions {
	
	/**
	 * Later calls return the same cached instance, so any entry a caller adds to its lists stays
	 * for every later caller in the process.
	 */
	public static OptionList getReasonOptions() {
        if (reasonOptions == null) {
        	reasonOptions = new OptionList();

        	
        	reasonOptions.getNames().add("退休");
        	reasonOptions.getNames().add("出国定居");
        	reasonOptions.getNames().add("伤残");
        	reasonOptions.getNames().add("产品约定");
      
        	// Codes "00" to "03" follow the order of the names above, so index i in both lists
        	// refers to the same option.
        	reasonOptions.getItems().add(new PayOption("00","退休"));
        	reasonOptions.getItems().add(new PayOption("01","出国定居"));
        	reasonOptions.getItems().add(new PayOption("02","伤残"));
        	reasonOptions.getItems().add(new PayOption("03","产品约定"));
        }
        return reasonOptions;
    }
 	
 	private static OptionList reasonOptions;
 	
	
	public static OptionList getCycleOptions() {
        if (cycleOptions == null) {
        	cycleOptions = new OptionList();

        	
        	cycleOptions.getNames().add("按1个月循环");
        	cycleOptions.getNames().add("按3个月循环");
        	cycleOptions.getNames().add("按6个月循环");
        	cycleOptions.getNames().add("按12个月循环");
        	cycleOptions.getItems().add(new PayOption("00","按1个月循环"));
        	cycleOptions.getItems().add(new PayOption("01","按3个月循环"));
        	cycleOptions.getItems().add(new PayOption("02","按6个月循环"));
        	cycleOptions.getItems().add(new PayOption("03","按12个月循环"));
        }
        return cycleOptions;
    }
 	
 	private static OptionList cycleOptions; 	
		
	public static OptionList getPayModeOptions() {
        if (payModeOptions == null) {
        	payModeOptions = new OptionList();
        	payModeOptions.getNames().add("定额支付");
        	payModeOptions.getNames().add("定次支付");
        	
        	// This list uses one-digit codes "0" and "1", unlike the two-digit codes of the other
        	// two lists.
        	payModeOptions.getItems().add(new PayOption("0","定额支付"));
        	payModeOptions.getItems().add(new PayOption("1","定次支付"));
        }
        return payModeOptions;
    }
 	
 	private static OptionList payModeOptions;
}
