/*
 * Extends PendingPaymentData with eight String fields describing one payment record: order,
 * merchant, amount, status, pay and due dates, remark and account. PendingPaymentService2 returns
 * pages of this type from queryRecords.
 */
package com.symetor.ysh.business.pendingpayment.model;

import com.edog.ELibrary;

public class PendingPaymentItem extends PendingPaymentData {
	static {
		// Class-load step; it runs before the inherited PendingPaymentData fields are used by any
		// instance.
		ELibrary.getLibrary().i1("MjY4NDM3Nzg0");
	}

	private String orderNo;
	private String merchantName;
	/**
	 * The amount is held as text, so no numeric parsing or rounding happens in this class.
	 */
	private String amount;
	private String status;
	/**
	 * Both dates are plain Strings, with no date type or format enforced here.
	 */
	private String payDate;
	private String dueDate;
	private String remark;
	private String accountNo;

	public String getOrderNo() {
		return null;
	}

	public void setPayDate(String payDate) {
	}

	public void setDueDate(String dueDate) {
	}

	public String getMerchantName() {
		return null;
	}

	public void setOrderNo(String orderNo) {
	}

	public String getAmount() {
		return null;
	}

	public void setMerchantName(String merchantName) {
	}

	public String getStatus() {
		return null;
	}

	public void setAmount(String amount) {
	}

	public String getPayDate() {
		return null;
	}

	public void setStatus(String status) {
	}

	public String getDueDate() {
		return null;
	}

	public void setRemark(String remark) {
	}

	public void setAccountNo(String accountNo) {
	}
}
