/*
 * A serializable value object for one fund's quotation, so it can travel between activities as an
 * intent extra. parseFundXml builds instances from an XML feed and groups them by category.
 * fromJson builds a single instance from a JSON object. Identity rests on code and type together,
 * and the hash uses code alone.
 */
package com.symetor.funds;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 基金信息
 *
 */
public class FundInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 当日涨跌幅*/
	private double dayIncrease;
	/** 月涨跌幅*/
	private double monthIncrease;
	/** 年涨跌幅*/
	private double yearIncrease;
	/** 季度涨跌幅*/
	private double quarterIncrease;
	/** 基金名称*/
	private String name;
	/** 基金代码*/
	private String code;
	/** 基金类别*/
	private String type;
	/** 单位净值*/
	private String netValue;
	/** 累计净值*/
	private String totalValue;
	/** 估值日期*/
	private String valueDate;
	@Deprecated
	/** 净值增长率*/
	private String navChangeRate;
	/** 基金代码(yhcode)*/
	private String yhCode;
	/** 是否是新基金*/
	private boolean isNew;
	/** 基金链接*/
	private String fndLink;

	/** 所属场内基金市场*/
	private String marketType;
	private String marketName;
	private String deductBala;

	/** 基金标记*/
	private String fundFlag;
	/** 场内基金代销标记*/
	private String dacFlag;
	private String focus;

	public double getDayIncrease() {
		return dayIncrease;
	}

	public void setDayIncrease(double dayIncrease) {
		this.dayIncrease = dayIncrease;
	}

	public double getMonthIncrease() {
		return monthIncrease;
	}

	public void setMonthIncrease(double monthIncrease) {
		this.monthIncrease = monthIncrease;
	}

	public void setYearIncrease(double yearIncrease) {
		this.yearIncrease = yearIncrease;
	}

	public void setQuarterIncrease(double quarterIncrease) {
		this.quarterIncrease = quarterIncrease;
	}

	public String getMarketType() {
		return marketType;
	}

	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public void setDeductBala(String deductBala) {
		this.deductBala = deductBala;
	}
	

	public String getFundFlag() {
		return fundFlag;
	}

	public void setFundFlag(String fundFlag) {
		this.fundFlag = fundFlag;
	}

	public void setDacFlag(String dacFlag) {
		this.dacFlag = dacFlag;
	}
	

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNetValue() {
		return netValue;
	}

	public void setNetValue(String netValue) {
		this.netValue = netValue;
	}

	public void setTotalValue(String totalValue) {
		this.totalValue = totalValue;
	}

	public String getValueDate() {
		return valueDate;
	}

	public void setValueDate(String valueDate) {
		this.valueDate = valueDate;
	}

	public String getNavChangeRate() {
		return navChangeRate;
	}

	public void setNavChangeRate(String navChangeRate) {
		this.navChangeRate = navChangeRate;
	}

	public void setYhCode(String yhCode) {
		this.yhCode = yhCode;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setFndLink(String fndLink) {
		this.fndLink = fndLink;
	}

	/**
	 * 解析基金xml，按分类分组
	 */
	public static List<Map<String, List<FundInfo>>> parseFundXml(InputStream stream) throws IOException {
		// Each element of the result is a one-entry map for one category element, kept in document
		// order.
		List<Map<String, List<FundInfo>>> funds = new ArrayList<Map<String, List<FundInfo>>>();
		XmlPullParser parser = Xml.newPullParser();
		List<FundInfo> classfunds = null;
		Map<String, List<FundInfo>> fundMap = null;
		try {
			// The stream is decoded as UTF-8 whatever the document declares.
			parser.setInput(stream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					// Only stockfunds is matched case-insensitively; the other four category names
					// must match exactly. A category start opens a fresh map and list.
					if (tagName.equalsIgnoreCase("stockfunds") || tagName.equals("mixfunds")
							|| tagName.equals("bondfunds") || tagName.equals("curfunds") || tagName.equals("QDIIfunds")) {
						fundMap = new HashMap<String, List<FundInfo>>();
						classfunds = new ArrayList<FundInfo>();
					} else if (tagName.equalsIgnoreCase("fund")) {
						FundInfo fund = new FundInfo();
						fund.setCode(parser.getAttributeValue(null, "code"));
						fund.setName(parser.getAttributeValue(null, "name"));
						// parseBoolean gives true only for "true" in any case, so a missing isnew
						// gives false.
						fund.setNew(Boolean.parseBoolean(parser.getAttributeValue(null, "isnew")));
						fund.setYhCode(parser.getAttributeValue(null, "yhcode"));
						fund.setFndLink(parser.getAttributeValue(null, "fndlink"));
						fund.setType(parser.getAttributeValue(null, "type"));
						fund.setNetValue(parser.getAttributeValue(null, "netvalue"));
						fund.setTotalValue(parser.getAttributeValue(null, "totalvalue"));
						fund.setNavChangeRate(parser.getAttributeValue(null, "w12navchgrate"));
						// A fund outside any category element finds classfunds null and is
						// dropped.
						if (classfunds != null) {
							classfunds.add(fund);
						}
					}
				} else if (event == XmlPullParser.END_TAG) {
					if (tagName.equalsIgnoreCase("stockfunds") || tagName.equals("mixfunds")
							|| tagName.equals("bondfunds") || tagName.equals("curfunds") || tagName.equals("QDIIfunds")) {
						// The group is keyed by the type of its first fund, or by the category name
						// when it has none; two categories with the same first
						// type become two separate maps.
						fundMap.put(classfunds.isEmpty() ? tagName : classfunds.get(0).getType(), classfunds);
						funds.add(fundMap);
						// Clearing the list makes later funds outside a category get dropped.
						classfunds = null;
					}
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Parse errors reach the caller as an IOException wrapping the parser exception.
			throw new IOException(e);
		} finally {
			// The stream is closed on every exit, success included, so the caller must not read it
			// again.
			stream.close();
		}

		return funds;
	}

	public static FundInfo fromJson(JSONObject object) throws JSONException {
		FundInfo fund = new FundInfo();
		// Each getString throws JSONException when its key is absent, so a missing key fails the
		// whole call.
		fund.setType(object.getString("stock_type"));
		fund.setName(object.getString("stock_name"));
		fund.setCode(object.getString("stock_code"));
		fund.setNetValue(object.getString("net_value"));
		fund.setValueDate(object.getString("value_date"));
		fund.setFocus(object.getString("isfocus"));
		fund.setFundFlag(object.getString("fund_flag"));
		fund.setDacFlag(object.getString("dac_flag"));
		fund.setDeductBala(object.getString("deductbala"));
		fund.setMarketName(object.getString("market_name"));
		fund.setMarketType(object.getString("market_type"));
		// Each increase defaults to 0.0 and keeps that value when its key is missing or cannot be
		// read as a double.
		Double dayIncrease = 0.0;
		try {
			dayIncrease = object.getDouble("increase_day");
		} catch (Exception e) {
		}
		Double monthIncrease = 0.0;
		try {
			monthIncrease = object.getDouble("increase_month");
		} catch (Exception e) {
		}
		Double quarterIncrease = 0.0;
		try {
			quarterIncrease = object.getDouble("increase_quarter");
		} catch (Exception e) {
		}
		Double yearIncrease = 0.0;
		try {
			yearIncrease = object.getDouble("increase_year");
		} catch (Exception e) {
		}
		fund.setQuarterIncrease(quarterIncrease);
		fund.setMonthIncrease(monthIncrease);
		fund.setDayIncrease(dayIncrease);
		fund.setYearIncrease(yearIncrease);
		fund.setDayIncrease(dayIncrease);
		fund.setDayIncrease(dayIncrease);
		return fund;
	}

	@Override
	public String toString() {
		// Used for display and logging; only name, code and type are shown.
		return "名称：" + name + ",基金代码：" + code + ",基金类型：" + type;
	}

	@Override
	public boolean equals(Object o) {
		if (null == o) {
			return false;
		} else if (o == this) {
			return true;
		} else if (o instanceof FundInfo) {
			FundInfo other = (FundInfo) o;
			// b1 and b2 are set only when both sides have a non-null, equal code and type. Two
			// distinct instances with a null code are therefore never equal.
			boolean b1 = false, b2 = false;
			if (this.code != null && other.getCode() != null) {
				if (other.getCode().equals(this.code)) {
					b1 = true;
				}
			}
			if (this.type != null && other.getType() != null) {
				if (other.getType().equals(this.type)) {
					b2 = true;
				}
			}
			return b1 && b2;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Objects that are equal share the same code, so hashing on code alone agrees with equals.
		return this.code.hashCode();
	}
}
