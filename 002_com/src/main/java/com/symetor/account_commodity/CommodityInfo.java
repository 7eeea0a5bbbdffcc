/*
 * Serializable holder for one variety's quote: its code, name, ask and bid prices, the up/down
 * change for each side, the update time and a numeric status. Variety code and name can only be
 * set through the five-argument constructor, which stores sellQuotation as the ask price and
 * bidQuotation as the bid price. The change fields and code start null and are filled by setters.
 */
package com.symetor.account_commodity;

import java.io.Serializable;

/**
 * 品种行情信息
 */

public class CommodityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String varietyCode;// 品种代码.
	private String varietyName;// 品种名称.
	private String askPrice; //叫卖价
	private String bidPrice; // 叫买价
	private String upDownBuy; //涨跌（叫买）
	private String upDownSell; // 涨跌（叫卖）
	private String updateTime;// 更新时间
	private int status = 0;// 默认是0
	private String code;


	/**
	 * Leaves every string field null and status at 0.
	 */
	public CommodityInfo() {}

	public CommodityInfo(String varietyCode, String varietyName, String sellQuotation,
						 String bidQuotation, String updateTime) {
		super();
		this.varietyCode = varietyCode;
		this.varietyName = varietyName;
		this.askPrice = sellQuotation;
		this.bidPrice = bidQuotation;
		this.updateTime = updateTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getVarietyCode() {
		return varietyCode;
	}

	public String getVarietyName() {
		return varietyName;
	}

	public String getAskPrice() {
		return askPrice;
	}

	public void setAskPrice(String askPrice) {
		this.askPrice = askPrice;
	}

	public String getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(String bidPrice) {
		this.bidPrice = bidPrice;
	}

	public String getUpDownBuy() {
		return upDownBuy;
	}

	public void setUpDownBuy(String upDownBuy) {
		this.upDownBuy = upDownBuy;
	}

	public String getUpDownSell() {
		return upDownSell;
	}

	public void setUpDownSell(String upDownSell) {
		this.upDownSell = upDownSell;
	}



	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		// The text starts with "AccCommodityInfo" and leaves out status and code.
		return "AccCommodityInfo [varietyCode=" + varietyCode + ", varietyName="
				+ varietyName + ", askPrice=" + askPrice + ", bidPrice="
				+ bidPrice + ", upDownBuy=" + upDownBuy + ", upDownSell="
				+ upDownSell + ", updateTime=" + updateTime + "]";
	}

}
