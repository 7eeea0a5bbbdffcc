/*
 * Serializable value object for one asset order record. Plain getters and setters carry its
 * customer, product, amount, rate, term, date, status and channel fields, and it holds an
 * AssetItem and a ReceiptDetail. The lookup methods read none of these fields: each passes its
 * argument to one DictionaryMaps table to turn a code into a display name.
 */
package com.symetor.mbs.personalassert.model;

import com.symetor.mbs.personalassert.DictionaryMaps;

import java.io.Serializable;

public class AssetDetail implements Serializable{
	/**
	 * With a fixed version ID, adding or removing fields does not by itself make previously
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = -1482036635610085847L;
	private String userId;
	private String customerName;
	private String branchId;
	private String productCode;
	private String productName;
	/**
	 * amount, rate, fee and totalAmount are independent doubles, and no setter derives totalAmount
	 * from amount and fee, so callers must set it themselves.
	 */
	private double amount;
	private double rate;
	private double fee;
	private double totalAmount;
	private int term;
	/**
	 * The setters store the AssetItem and ReceiptDetail objects they are given, not copies, so
	 * later changes to those objects show through this detail.
	 */
	private AssetItem assetItem;
	private ReceiptDetail receipt;
	
	
	/**
	 * Dates and times are kept as unparsed strings, and nothing here checks their format.
	 */
	private String startDate;
	private String endDate;
	private String status;
	private String channel;
	private String remark;
	private String createTime;
	private String updateTime;
	private String orderNo;
	
	private String operator;
	
	
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public AssetItem getAssetItem() {
		return assetItem;
	}
	public double getAmount() {
		return amount;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getUserId() {
		return userId;
	}
	public int getTerm() {
		return term;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductCode() {
		return productCode;
	}
	public double getRate() {
		return rate;
	}
	public String getBranchId() {
		return branchId;
	}
	public String getCustomerName() {
		return customerName;
	}
	public ReceiptDetail getReceipt() {
		return receipt;
	}
	public double getFee() {
		return fee;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getStatus() {
		return status;
	}
	public String getChannel() {
		return channel;
	}
	public String getRemark() {
		return remark;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setAssetItem(AssetItem assetItem) {
		this.assetItem = assetItem;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setTerm(int term) {
		this.term = term;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public void setReceipt(ReceiptDetail receipt) {
		this.receipt = receipt;
	}
	
	/**
	 * Returns whatever DictionaryMaps.buyTypeNames holds for the argument and ignores the
	 * productCode field, so the caller chooses which code is named.
	 */
	public String lookupProductName(String productCode){
		return DictionaryMaps.buyTypeNames.get(productCode);
	}
	
	/**
	 * Looks the argument up in DictionaryMaps.orderStatusNames and uses only the argument, not
	 * this object's branchId.
	 */
	public String lookupBranchName(String branchId){
		return DictionaryMaps.orderStatusNames.get(branchId);
	}
	
	/**
	 * Resolves the argument through DictionaryMaps.productTypeNames, independent of the status
	 * field.
	 */
	public String lookupStatusName(String status){
		return DictionaryMaps.productTypeNames.get(status);
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	/**
	 * Reads DictionaryMaps.certificateTypeNames, the same table ReceiptDetail.translateCode uses,
	 * so both give the same name for the same code.
	 */
	public String lookupChannelName(String channel){
		return DictionaryMaps.certificateTypeNames.get(channel);
	}	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
}
