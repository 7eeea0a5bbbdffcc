package com.symetor.invest.finance.dictionary;

import java.io.Serializable;

/**
 * Serializable holder for fund product fields. Numeric fields default to 0 when they are never
 * set, which cannot be told apart from a real zero.
 */
public class FundProduct implements Serializable {

	/**
	 * Keep this value when fields are added, or any serialized instance may fail to deserialize.
	 * Changing it breaks all previously serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	private String fundName; // 基金名称
	private String fundCode; // 基金代码
	private String shortName; // 基金简称
	/**
	 * startAmount, yieldRate, dailyYield, accumulatedValue and netAssetValue are doubles, so they
	 * are not exact for money; format them before showing them.
	 */
	private double startAmount; // 起始金额
	private int term; // 期限
	private double yieldRate; // 收益率
	private String remark; // 产品描述
	private String description; // 描述
	private String category; // 产品分类
	private String subType; // 产品一级分类
	private double dailyYield; // 日收益率
	private String issuer; // 基金公司
	private String status; // 状态
	private String launchDate; // 成立日期
	private String managerName; // 基金经理
	private double accumulatedValue; // 累计净值
	private double netAssetValue; // 净资产值
	private String accountNo; // 账户号
	private String openDate; // 开始销售日期
	private String endDate; // 结束销售日期
	private String updateDate; // 更新日期
	private String tradeDate; // 交易日期
	private String lockPeriod; // 锁定期
	/**
	 * purchaseMinimum, redeemFee, updateDate and tradeDate have getters but no setters here, so
	 * they stay null unless something else sets them.
	 */
	private String purchaseMinimum; // 最低购买额
	private String redeemFee;
	private String saleChannel; // 销售渠道
	private String productCode; // 产品代码
	private String fundCompany; // 发行机构
	private String riskLevel; // 风险等级
	private String fundType; // 基金类型
	private String currency; // 币种
	private String netValueText; // 净值信息文本
	private String subscribeFee; // 申购费
	private String purchaseState; // 认购状态
	private String buyState; // 购买状态
	/**
	 * sellState, buyState and purchaseState are separate fields, and setting one leaves the others
	 * unchanged.
	 */
	private String sellState;
	private String rule; // 规则
	private String extraRemarks; // 附加产品描述
	private String riskTip; // 风险提示
	private String notice; // 提示信息
	private String url; // 链接
	private String typeName; // 类型名称
	/**
	 * pinyin is kept as its own field, set independently of fundName.
	 */
	private String pinyin; // 拼音

	public String getBuyState() {
		return buyState;
	}

	public void setBuyState(String buyState) {
		this.buyState = buyState;
	}

	public String getPurchaseState() {
		return purchaseState;
	}

	public void setPurchaseState(String purchaseState) {
		this.purchaseState = purchaseState;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getFundCompany() {
		return fundCompany;
	}

	public void setFundCompany(String fundCompany) {
		this.fundCompany = fundCompany;
	}

	public String getRiskLevel() {
		return riskLevel;
	}

	public void setRiskLevel(String riskLevel) {
		this.riskLevel = riskLevel;
	}

	public String getFundType() {
		return fundType;
	}

	public void setFundType(String fundType) {
		this.fundType = fundType;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getNetValueText() {
		return netValueText;
	}

	public void setNetValueText(String netValueText) {
		this.netValueText = netValueText;
	}

	public String getPurchaseMinimum() {
		return purchaseMinimum;
	}

	/**
	 * @param subscribeFee the subscribeFee to set
	 */
	public void setSubscribeFee(String subscribeFee) {
		this.subscribeFee = subscribeFee;
	}

	/**
	 * @return the subscribeFee
	 */
	public String getSubscribeFee() {
		return subscribeFee;
	}

	public String getRedeemFee() {
		return redeemFee;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	/**
	 * @param launchDate the launchDate to set
	 */
	public void setLaunchDate(String launchDate) {
		this.launchDate = launchDate;
	}

	public String getManagerName() {
		return managerName;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the launchDate
	 */
	public String getLaunchDate() {
		return launchDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param issuer the issuer to set
	 */
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	/**
	 * @return the issuer
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * @param sellState the sellState to set
	 */
	public void setSellState(String sellState) {
		this.sellState = sellState;
	}

	/**
	 * @return the netAssetValue
	 */
	public double getNetAssetValue() {
		return netAssetValue;
	}

	/**
	 * @param netAssetValue the netAssetValue to set
	 */
	public void setNetAssetValue(double netAssetValue) {
		this.netAssetValue = netAssetValue;
	}

	/**
	 * @param saleChannel the saleChannel to set
	 */
	public void setSaleChannel(String saleChannel) {
		this.saleChannel = saleChannel;
	}

	/**
	 * @param accumulatedValue the 累计净值
	 */
	public void setAccumulatedValue(double accumulatedValue) {
		this.accumulatedValue = accumulatedValue;
	}

	/**
	 * @return the 累计净值
	 */
	public double getAccumulatedValue() {
		return accumulatedValue;
	}

	/**
	 * @param riskTip the riskTip to set
	 */
	public void setRiskTip(String riskTip) {
		this.riskTip = riskTip;
	}

	/**
	 * @param dailyYield the dailyYield to set
	 */
	public void setDailyYield(double dailyYield) {
		this.dailyYield = dailyYield;
	}

	/**
	 * @return the dailyYield
	 */
	public double getDailyYield() {
		return dailyYield;
	}

	/**
	 * @param extraRemarks the extraRemarks to set
	 */
	public void setExtraRemarks(String extraRemarks) {
		this.extraRemarks = extraRemarks;
	}

	/**
	 * @return the sellState
	 */
	public String getSellState() {
		return sellState;
	}

	/**
	 * @param openDate the 开始销售日期
	 */
	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	/**
	 * @return the saleChannel
	 */
	public String getSaleChannel() {
		return saleChannel;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getRiskTip() {
		return riskTip;
	}

	/**
	 * @param accountNo the AccountNo to set
	 */
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	/**
	 * @return the openDate
	 */
	public String getOpenDate() {
		return openDate;
	}

	/**
	 * @param fundName the fundName to set
	 */
	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	/**
	 * @return the endDate
	 */
	public String getEndDate() {
		return endDate;
	}

	/**
	 * @param fundCode the fundCode to set
	 */
	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	/**
	 * @return the accountNo
	 */
	public String getAccountNo() {
		return accountNo;
	}

	/**
	 * @param shortName the shortName to set
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * @return the fundName
	 */
	public String getFundName() {
		return fundName;
	}

	/**
	 * @param subType the subType to set
	 */
	public void setSubType(String subType) {
		this.subType = subType;
	}

	/**
	 * @return the startAmount
	 */
	public double getStartAmount() {
		return startAmount;
	}

	/**
	 * @param lockPeriod the lockPeriod to set
	 */
	public void setLockPeriod(String lockPeriod) {
		this.lockPeriod = lockPeriod;
	}

	/**
	 * @return the fundCode
	 */
	public String getFundCode() {
		return fundCode;
	}

	/**
	 * @param startAmount the startAmount to set
	 */
	public void setStartAmount(double startAmount) {
		this.startAmount = startAmount;
	}

	/**
	 * @return the term
	 */
	public int getTerm() {
		return term;
	}

	/**
	 * @param term the term to set
	 */
	public void setTerm(int term) {
		this.term = term;
	}

	/**
	 * @return the yieldRate
	 */
	public double getYieldRate() {
		return yieldRate;
	}

	/**
	 * @param yieldRate the yieldRate to set
	 */
	public void setYieldRate(double yieldRate) {
		this.yieldRate = yieldRate;
	}

	public String getShortName() {
		return shortName;
	}

	public String getSubType() {
		return subType;
	}

	public String getLockPeriod() {
		return lockPeriod;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	/**
	 * @return the tradeDate
	 */
	public String getTradeDate() {
		return tradeDate;
	}

	/**
	 * Includes only name, start amount, yield and term. A null fundName prints as "null"; a double
	 * prints in Java's default form, e.g. 1000.0.
	 */
	public String toString() {
		return "基金名称：" + fundName + "\t" + "起始金额：" + startAmount + "\t" + "收益率：" + yieldRate + "\t" + "期限：" + term;
	}
	
}
