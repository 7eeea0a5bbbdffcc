/*
 * Holds static lookup tables that turn codes into Chinese display names for product series,
 * first-level product categories, currencies and branches. Each table is a HashMap filled once by
 * its initializer block when the class loads. Callers look a code up with get, which returns null
 * for any code that is not listed.
 */
package com.symetor.invest.finance.dictionary;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class ProductDictionary {
	
	public static boolean loaded = false;
	
	//产品线（即产品系列）
	public static final Map<String, String> productSeries = new HashMap<String, String>() {
		// Each double-brace map is an anonymous subclass of HashMap, which is Serializable, so
		// each one declares its own serialVersionUID.
		private static final long serialVersionUID = 1L;
		{
		// Keys are two-digit strings, so a lookup must pass "11", not the integer 11 or "011".
		put("11", "利得盈");
		put("12", "本行财富");
		put("13", "乾图理财");
		put("14", "乾元");
		put("21", "汇得盈");
		put("22", "QDII");
		put("23", "对公债券产品");
		put("24", "本外币组合产品");
		put("31", "自动理财账户-新股随心打");
		put("51", "大丰收");
		put("99", "其他 ");
	}};
	
	//一级分类
	public static final Map<String, String> productCategories = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("1", "国内债券及货币市场类");
			put("2", "结构产品类");
			put("3", "票据类");
			put("4", "权益类");
			put("5", "信贷类");
			put("6", "QDII类");
			put("7", "投资组合类");
			put("8", "其他类");
	}};
	
	//币种
	public static final Map<String, String> currencyNames = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			// Here "*" is an ordinary key, not a wildcard: get("*") returns the unknown-currency
			// name, while an unlisted code such as "03" returns null.
			put("*", "未知币种");
			put("00", "多币种");
			put("01", "人民币");
			put("02", "越南盾");
			put("12", "英镑");
			put("13", "港币");
			put("14", "美元");
			put("15", "瑞士法郎");
			put("16", "德国马克");
			put("17", "法国法郎");
			put("18", "新加坡元");
			put("20", "荷兰盾");
			put("21", "瑞典克朗");
			put("22", "丹麦克朗");
			put("23", "挪威克朗");
			put("24", "奥地利先令");
			put("25", "比利时法郎");
			put("26", "意大利里拉");
			put("27", "日元");
			put("28", "加拿大元");
			put("29", "澳大利亚元");
			put("31", "西班牙比塞塔");
			put("33", "欧元");
			put("36", "科威特第纳尔");
			put("40", "奥地利先令");
			put("42", "芬兰马克");
			put("67", "意大利拉");
			put("70", "俄罗斯卢布");
			put("71", "兰特");
			put("88", "爱尔兰镑");
			put("89", "卢森堡法郎");
			put("90", "葡萄牙埃斯库多");
			put("99", "汇总币种");
	}};

	//分行名称
	public static final Map<String, String> branchNames = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			// Branch keys are nine-digit strings ending in six zeros. The map is unordered, so
			// iterating over it does not follow the order of these put calls.
			put("340000000", "安徽省");
			put("110000000", "北京市");
			put("500000000", "重庆市");
			put("350000000", "福建省");
			put("351000000", "厦门市");
			put("620000000", "甘肃省");
			put("441000000", "广东省");
			put("442000000", "深圳市");
			put("450000000", "广西区");
			put("520000000", "贵州省");
			put("460000000", "海南省");
			put("130000000", "河北省");
			put("410000000", "河南省");
			put("230000000", "黑龙江省");
			put("420000000", "湖北省");
			put("430000000", "湖南省");
			put("220000000", "吉林省");
			put("501000000", "本行总行营业部");
			put("320000000", "江苏省");
			put("322000000", "苏州市");
			put("360000000", "江西省");
			put("211000000", "辽宁省");
			put("212000000", "大连市");
			put("150000000", "内蒙古区");
			put("640000000", "宁夏区");
			put("630000000", "青海省");
			put("370000000", "山东省");
			put("371000000", "青岛市");
			put("140000000", "山西省");
			put("610000000", "陕西省");
			put("310000000", "上海市");
			put("510000000", "四川省");
			put("120000000", "天津市");
			put("540000000", "西藏区");
			put("650000000", "新疆区");
			put("530000000", "云南省");
			put("330000000", "浙江省");
			put("331000000", "宁波市");
			put("990000000", "特殊分行号");
	}};
	
}
