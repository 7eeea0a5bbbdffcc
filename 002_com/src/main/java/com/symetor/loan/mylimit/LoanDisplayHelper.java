/*
 * Holds static lookup tables that turn loan codes into display text, plus small string and layout
 * formatters used by the loan screens. The product table is filled once, when the class loads,
 * from the quick_loan dynamic parameter. It falls back to a built-in table when that parameter is
 * absent, empty or unparsable, while the other tables are fixed. A static detail array lets one
 * screen hand a JSON list to another through setDetailArray and getDetailArray.
 */
package com.symetor.loan.mylimit;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.comm.util.BiMap;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoanDisplayHelper {
	
	/**
	 * Code-to-name table for products, created here rather than in the static block because both
	 * branches below only add to it.
	 */
	static HashMap<String, String> productMap = new HashMap<String, String>();
	static HashMap<String, String> loanTypeMap;
	static BiMap<String, String> repaymentSourceMap;
	static HashMap<String, String> currencyMap;
	static HashMap<String, String> statusMap;
	static HashMap<String, String> autoDeductMap;
	private static JSONArray detailArray;
	
	static {
		// 从动态参数中初始化产品代码名称映射
		if (CommonParam.hasParam("quick_loan") && !TextUtils.isEmpty(CommonParam.getParamValue("quick_loan"))) {
			try {
				String quickLoanParams = CommonParam.getParamValue("quick_loan");
				JSONObject parameter = new JSONObject(quickLoanParams);
				JSONObject paramMap = parameter.getJSONObject("product_map");
				Iterator<String> paramKeyIterator = paramMap.keys();
				
				// Copies every key of product_map as it stands, so codes missing from the
				// parameter get no name and no built-in defaults are merged in.
				while (paramKeyIterator.hasNext()) {
					String key = paramKeyIterator.next();
					String value = paramMap.getString(key);
					productMap.put(key, value);
				}
				Logger.debug("快贷通用参数product_map size：" + productMap.size());
			} catch (Exception e) {
				// Cleared before loading defaults because entries copied before the failure would
				// otherwise stay mixed in with the built-in table.
				productMap.clear();
				productMap.put("4901", "短期快e贷（财私）");
				productMap.put("4903", "短期快e贷支用");
				productMap.put("4905", "短期快e贷支用（代发）");
				productMap.put("4907", "短期融e贷（财私）");
				productMap.put("4908", "中长期融e贷（财私）");
				productMap.put("4909", "短期融e贷支用");
				productMap.put("4910", "中长期融e贷支用");
				productMap.put("4911", "短期网上个人权利质押贷款");
				productMap.put("4913", "短期网上个人理财产品账户监管贷款");
				productMap.put("4915", "短期网上个人黄金质押贷款");
				Logger.debug("快贷非通用参数product_map size：" + productMap.size());
			}
		} else {
			productMap.put("4901", "短期快e贷（财私）");
			productMap.put("4903", "短期快e贷支用");
			productMap.put("4905", "短期快e贷支用（代发）");
			productMap.put("4907", "短期融e贷（财私）");
			productMap.put("4908", "中长期融e贷（财私）");
			productMap.put("4909", "短期融e贷支用");
			productMap.put("4910", "中长期融e贷支用");
			productMap.put("4911", "短期网上个人权利质押贷款");
			productMap.put("4913", "短期网上个人理财产品账户监管贷款");
			productMap.put("4915", "短期网上个人黄金质押贷款");
			Logger.debug("快贷非通用参数product_map size：" + productMap.size());
		}
		
		loanTypeMap = new HashMap<String, String>();
		loanTypeMap.put("4800", "快贷");
		
		// Unlike the other tables, this one maps a display label to a repayment code ("1" to "4")
		// rather than a code to a label.
		repaymentSourceMap = new BiMap<String, String>();
		repaymentSourceMap.put("优先使用存款", "1");
		repaymentSourceMap.put("优先使用贷款", "2");
		repaymentSourceMap.put("只使用贷款", "3");
		repaymentSourceMap.put("只使用存款", "4");
		
		currencyMap = new HashMap<String, String>();
		currencyMap.put("01", "人民币");
		
		statusMap = new HashMap<String, String>();
		// Both "AC" and "0" map to the same normal label, so either status code renders
		// identically, while "1" is overdue.
		statusMap.put("AC", "正常");
		statusMap.put("0", "正常");
		statusMap.put("1", "逾期");
		
		autoDeductMap = new HashMap<String, String>();
		autoDeductMap.put("Y", "自动扣款");
		autoDeductMap.put("N", "不自动扣款");
	}
	
	/**
	 * The getters return the shared static maps themselves, so any put or remove by a caller
	 * changes what every other caller sees.
	 */
	public static HashMap<String, String> getProductMap() {
		return productMap;
	}
	
	public static HashMap<String, String> getLoanTypeMap() {
		return loanTypeMap;
	}
	
	public static BiMap<String, String> getRepaymentSourceMap() {
		return repaymentSourceMap;
	}
	
	public static HashMap<String, String> getCurrencyMap() {
		return currencyMap;
	}
	
	public static HashMap<String, String> getStatusMap() {
		return statusMap;
	}
	
	public static HashMap<String, String> getAutoDeductMap() {
		return autoDeductMap;
	}
	
	/**
	 * Keeps the first and last four characters around ***, e.g. "1234567890" gives "1234***7890".
	 * Inputs of four to seven characters repeat overlapping digits, and anything shorter than four
	 * throws StringIndexOutOfBoundsException.
	 */
	public static String maskAccount(String account) {
		return account.substring(0, 4) + "***" + account.substring(account.length() - 4, account.length());
	}
	
	/**
	 * Inserts slashes after the fourth and sixth characters of an eight-character string, e.g.
	 * "12345678" becomes "1234/56/78". Any other length, or input already containing a slash,
	 * returns null.
	 */
	public static String formatDate(String date) {
		if (8 == date.length() && !date.contains("/")) {
			return date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
		} else {
			return null;
		}
	}
	
	/**
	 * Parses as float and keeps exactly two decimals with no forced leading digit, so "3.5" gives
	 * "3.50%" and "0.5" gives ".50%". Non-numeric text throws NumberFormatException.
	 */
	public static String formatPercent(String percent) {
		DecimalFormat df = new DecimalFormat(".00");
		float percentFloat = Float.parseFloat(percent);
		return df.format(percentFloat) + "%";
	}
	
	/**
	 * Stores the reference only, so the array stays shared with the caller and is null until first
	 * set.
	 */
	public static void setDetailArray(JSONArray detailList) {
		detailArray = detailList;
	}
	
	public static JSONArray getDetailArray() {
		return detailArray;
	}
	
	/**
	 * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel, e.g. 10dp at density 2.75 is 27.5 + 0.5 = 28px.
	 */
	public static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
