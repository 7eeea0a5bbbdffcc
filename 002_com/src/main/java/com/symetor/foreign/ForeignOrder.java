/*
 * Holds one order record as plain strings (id, date, remark, source, status, category and amount),
 * set field by field with no validation or conversion.
 */
package com.symetor.foreign;

/**
 * 委托实体
 *
 */
public class ForeignOrder {
	/** 委托单号 */
	private String orderId;
	/** 委托时间 */
	private String orderDate;
	/** 交易描述 */
	private String remark;
	/** 交易来源 */
	private String source;
	/** 委托状态 */
	private String status;
	/** 交易类型 */
	private String category;
	/** 委托金额 */
	private String amount;
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getAmount() {
		return amount;
	}
	/**
	 * The amount stays a String, so any number formatting or parsing is left to the code that
	 * reads it.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	
}
