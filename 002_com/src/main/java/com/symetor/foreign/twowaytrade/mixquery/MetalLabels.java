/*
 * Maps trade codes to Chinese display labels: unit labels by commodity symbol, order kind by
 * letter, direction by letter and order status by number. Some inputs throw rather than falling
 * back, as noted on each method.
 */
package com.symetor.foreign.twowaytrade.mixquery;

public class MetalLabels {
	
	/**
	 * Returns an array of amount currency, weight unit, price unit and number pattern. USD symbols
	 * of either suffix get dollars and ounces with one decimal place; CNY symbols get yuan and
	 * grams with none. A symbol unknown to CommodityCode throws IllegalArgumentException.
	 */
	public static String[] getUnitLabels(String symbol) {
		String[] units = null;
		switch(CommodityCode.fromSymbol(symbol)) {
			case XAU_USD_C:
			case XAG_USD_C:
			case XPT_USD_C:
			case XAU_USD_T:
			case XAG_USD_T:
			case XPT_USD_T:
				units = new String[]{"美元", "盎司", "美元/盎司","#,###.0"};
				break;
			case AUB_CNY_C:
			case AGA_CNY_C:
			case PTA_CNY_C:
			default:
				units = new String[] {"元", "克", "元/克","#,###"};
				break;
		}
		return units;
	}
	public static String getOrderKindLabel(String flag) {
		String orderKindLabel = "";
		// Letters are trimmed and matched by name, so " G " gives 普通. An unknown letter throws
		// IllegalArgumentException instead of reaching default.
		OrderKind orderKind = OrderKind.parse(flag);
		
		switch (orderKind) {
			case R:
				orderKindLabel = "实时";
				break;
			case G:
				orderKindLabel = "普通";
				break;
			case B:
				orderKindLabel = "双向";
				break;
			case A:
				orderKindLabel = "追加";
				break;
			case F:
				orderKindLabel = "强平";
				break;
			case P:
				orderKindLabel = "获利";
				break;
			case L:
				orderKindLabel = "止损";
				break;
			default:
		}
		return orderKindLabel;
	}
	public static String getDirectionLabel(String flag) {
		// Only "O" and "C" have labels; any other flag, including null, gives an empty string.
		if ("O".equals(flag)) {
			return "空头开仓";
		} else if ("C".equals(flag)) {
			return "空头平仓";
		}
		
		return "";
	}
	public static String getOrderStatusLabel(String flag) {
		String orderStatusLabel = "";
		// flag must be a decimal integer string or parseInt throws. A number with no case, such as
		// 2, leaves the label empty.
		switch (Integer.parseInt(flag)) {
			case 1:
				orderStatusLabel = "已委托";
				break;
			case 3:
				orderStatusLabel = "已成交";
				break;
			case 4:
				orderStatusLabel = "已撤销";
				break;
			case 5:
				orderStatusLabel = "主单成交本单撤销";
				break;
			case 6:
				orderStatusLabel = "主单撤销本单撤销";
				break;
			case 7:
				orderStatusLabel = "追加单待委托";
				break;
			case 8:
				orderStatusLabel = "过期失效";
				break;
			default:
				
		}
		
		return orderStatusLabel;
	
	}
}
