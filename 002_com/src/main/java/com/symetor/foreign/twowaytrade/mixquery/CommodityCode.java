/*
 * Nine metal contract codes, looked up from slash-separated symbols: "XAU/USD/C" becomes
 * XAU_USD_C.
 */
package com.symetor.foreign.twowaytrade.mixquery;

enum CommodityCode {
	XAU_USD_C,
	XAG_USD_C,
	XPT_USD_C,
	
	XAU_USD_T,
	XAG_USD_T,
	XPT_USD_T,
	
	AUB_CNY_C,
	AGA_CNY_C,
	PTA_CNY_C;
		
	public static CommodityCode fromSymbol(String symbol) {
		return valueOf(symbol.replaceAll("/", "_"));
	}
	
}
