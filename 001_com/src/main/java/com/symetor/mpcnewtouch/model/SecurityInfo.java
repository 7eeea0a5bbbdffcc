package com.symetor.mpcnewtouch.model;

import java.io.Serializable;

/**
 * One precious-metal quote row of the quote list reply, fields in reply order: attr1 id,
 * attr2 secMarketCode, attr3 secCode, attr4 secName, attr5 sellPrice, attr6 sellCount,
 * attr7 buyPrice, attr8 buyCount, attr9 offerTime, attr10 curFlag, attr11 curDesc,
 * attr12 upDownBuy, attr13 upDownSell, attr14 unitPrice, attr15 unitAmount, attr16 unitNumber,
 * attr17 imgCode (the product code, e.g. 019999).
 */
public class SecurityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String attr6;
	private String attr7;
	private String attr8;
	private String attr9;
	private String attr10;
	private String attr11;
	private String attr12;
	private String attr13;
	private String attr14;
	private String attr15;
	private String attr16;
	private String attr17;

	public SecurityInfo() {
	}

	public SecurityInfo(String id, String secMarketCode, String secCode, String secName, String sellPrice, String sellCount, String buyPrice, String buyCount, String offerTime, String curFlag, String curDesc, String upDownBuy, String upDownSell, String unitPrice, String unitAmount, String unitNumber, String imgCode) {
		this.attr1 = id;
		this.attr2 = secMarketCode;
		this.attr3 = secCode;
		this.attr4 = secName;
		this.attr5 = sellPrice;
		this.attr6 = sellCount;
		this.attr7 = buyPrice;
		this.attr8 = buyCount;
		this.attr9 = offerTime;
		this.attr10 = curFlag;
		this.attr11 = curDesc;
		this.attr12 = upDownBuy;
		this.attr13 = upDownSell;
		this.attr14 = unitPrice;
		this.attr15 = unitAmount;
		this.attr16 = unitNumber;
		this.attr17 = imgCode;
	}

	public String getMarketCode() {
		return attr17;
	}

	public void setMarketCode(String marketCode) {
		this.attr17 = marketCode;
	}

	public String getProductCode() {
		return attr17;
	}

	public String getProductName() {
		return attr4;
	}

	public String getMarketName() {
		return attr4;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public void setAttr6(String attr6) {
		this.attr6 = attr6;
	}

	public String getAttr7() {
		return attr7;
	}

	public void setAttr7(String attr7) {
		this.attr7 = attr7;
	}

	public void setAttr8(String attr8) {
		this.attr8 = attr8;
	}

	public String getAttr9() {
		return attr9;
	}

	public void setAttr9(String attr9) {
		this.attr9 = attr9;
	}

	public void setAttr10(String attr10) {
		this.attr10 = attr10;
	}

	public void setAttr11(String attr11) {
		this.attr11 = attr11;
	}

	public String getAttr12() {
		return attr12;
	}

	public void setAttr12(String attr12) {
		this.attr12 = attr12;
	}

	public String getAttr13() {
		return attr13;
	}

	public void setAttr13(String attr13) {
		this.attr13 = attr13;
	}

	public String getAttr14() {
		return attr14;
	}

	public void setAttr14(String attr14) {
		this.attr14 = attr14;
	}

	public void setAttr15(String attr15) {
		this.attr15 = attr15;
	}

	public void setAttr16(String attr16) {
		this.attr16 = attr16;
	}

	public String getAttr17() {
		return attr17;
	}

	public void setAttr17(String attr17) {
		this.attr17 = attr17;
	}
}
