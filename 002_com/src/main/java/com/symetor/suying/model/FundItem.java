package com.symetor.suying.model;

import java.io.Serializable;

/**
 * 基金列表中的一只基金。Serializable, so it can be passed as an intent extra.
 */
public class FundItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String productId;// 产品编号
	private String fundCode;// 基金代码
	private String fundName;// 基金名称
	private String profit;// 持有收益
	private String netValue;// 净值
	private String netValueDate;// 净值日期

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getNetValue() {
		return netValue;
	}

	public void setNetValue(String netValue) {
		this.netValue = netValue;
	}

	public String getNetValueDate() {
		return netValueDate;
	}

	public void setNetValueDate(String netValueDate) {
		this.netValueDate = netValueDate;
	}
}
