/*
 * Holds static lookup tables for display labels and code translations, filled by static
 * initializer blocks that run once, in textual order, when the class is first used. The day tables
 * cover 1 to 30. The product tables link six-digit product codes, contract strings and display
 * names, and codeMap converts two-digit codes to single characters. records is not filled here.
 */
package com.symetor.mpcnewtouch.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays") 
public class ProductLabels {
	
	public static List<String> dayLabels = new ArrayList<String>();
	public static List<String> dayNumbers = new ArrayList<String>();
	public static Map<String, String> dayLabelMap = new HashMap<String, String>();
	public static Map<String, String> stopTypeLabels = new HashMap<String, String>();
	public static Map<String, String> directionLabels = new HashMap<String, String>();
	public static Map<String, String> productNames = new HashMap<String, String>();
	public static Map<String, String> contractCodes = new HashMap<String, String>();
	public static Map<String, String> contractNames = new HashMap<String, String>();
	public static Map<String, String> codeMap = new HashMap<String, String>();
	public static List<String>records = new ArrayList<String>();
	
	static{
		// The bound i<31 gives 30 entries, "1天" through "30天".
		for(int i = 1;i<31;i++){
			dayLabels.add(i+"天");
		}
	}
	
	static{
		for(int i = 1;i<31;i++){
			dayNumbers.add(""+i);
		}
	}
	
	static{
		// Keyed by the same strings as dayNumbers, so dayLabelMap.get(dayNumbers.get(0)) yields
		// "1天".
		for(int i = 1;i<31;i++){
			dayLabelMap.put(i+"", i+"天");
		}
	}
	static{
		// Maps a one-letter type code to its label; a lookup for any other letter returns null.
		stopTypeLabels.put("P", "获利");
		stopTypeLabels.put("L", "止损");
		stopTypeLabels.put("B", "双向");
	}
	
	static{
		directionLabels.put("O", "空头开仓");
		directionLabels.put("C", "空头平仓");		
	}
	
	static{
		productNames.put("010002","美元金（钞）");
		productNames.put("020002","美元银（钞）");
		productNames.put("030002","美元铂（钞）");
		productNames.put("010003","美元金（汇）");
		productNames.put("020003","美元银（汇）");
		productNames.put("030003","美元铂（汇）");
		productNames.put("019999","AU9999");
		productNames.put("019995","AU9995");
		productNames.put("020001","人民币银");
		productNames.put("030001","人民币铂");		
	}
	
	static{
	// Covers nine of the ten productNames codes; "019995" has no contract here, so a get for it
	// returns null.
	contractCodes.put("010002","XAU/USD/C");
	contractCodes.put("020002","XAG/USD/C");
	contractCodes.put("030002","XPT/USD/C");
	contractCodes.put("010003","XAU/USD/T");
	contractCodes.put("020003","XAG/USD/T");
	contractCodes.put("030003","XPT/USD/T");
	contractCodes.put("019999","AUB/CNY/C");
	contractCodes.put("020001","AGA/CNY/C");
	contractCodes.put("030001","PTA/CNY/C");
	}
	
	static{
		// Chaining contractCodes and then contractNames gives the same name as productNames, for
		// example "010002" to "XAU/USD/C" to "美元金（钞）".
		contractNames.put("XAU/USD/C","美元金（钞）");
		contractNames.put("XAG/USD/C","美元银（钞）");
		contractNames.put("XPT/USD/C","美元铂（钞）");
		contractNames.put("XAU/USD/T","美元金（汇）");
		contractNames.put("XAG/USD/T","美元银（汇）");
		contractNames.put("XPT/USD/T","美元铂（汇）");
		contractNames.put("AUB/CNY/C","AU9999");
		contractNames.put("AGA/CNY/C","人民币银");
		contractNames.put("PTA/CNY/C","人民币铂");
	}	
	static{
		// Several source codes share a target ("06" and "07" both give "a"), so this map cannot be
		// inverted uniquely.
		codeMap.put("01", "0");
		codeMap.put("02", "2");
		codeMap.put("03", "7");
		codeMap.put("04", "8");
		codeMap.put("05", "3");
		codeMap.put("06", "a");
		codeMap.put("07", "a");
		codeMap.put("08", "9");
		codeMap.put("12", "9");
		codeMap.put("13", "6");
		codeMap.put("14", "y");
		codeMap.put("15", "y");
		codeMap.put("16", "j");
		
	}
	
}
