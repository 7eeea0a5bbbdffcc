package com.symetor.mpcnewtouch.fragment;

/**
 * The quote product lines in the order of their skin settings: index i is the secondary period
 * (product line) i of TradeConfig / SkinManager.loadSkin.
 */
public class SkinData {

	public static final String[] code = { "dlgjs", "zhgjs", "zhgjssxjy", "AccForeignBuySell", "dzsp", "ForeignBuySellHF" };
}
