/*
 * Contract for the blocking pending-payment back-end calls. It covers paged queries of items and
 * records for a user, a query for a ProductInfo option list, and submits of the two holder types.
 * Every method may throw FrameworkException. PendingPaymentServiceImpl implements it, and
 * PendingPaymentService keeps one instance in its service field.
 */
package com.symetor.ysh.business.pendingpayment.service;

import com.symetor.ysh.business.pendingpayment.holder.PendingPaymentItemHolder;
import com.symetor.ysh.business.pendingpayment.holder.PendingPaymentRecordHolder;
import com.symetor.ysh.business.pendingpayment.model.PendingPaymentData;
import com.symetor.ysh.business.pendingpayment.model.PendingPaymentItem;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.UserInfo;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;

import java.util.List;

public interface PendingPaymentService2 {
	/**
	 * Item pages are typed as the base PendingPaymentData, while queryRecords returns the
	 * PendingPaymentItem subtype.
	 */
	public PagedResult<PendingPaymentData> queryItems(UserInfo request, int pageNumber) throws FrameworkException;

	public void submitItem(PendingPaymentItemHolder holder) throws FrameworkException;

	public List<ProductInfo> queryOptions() throws FrameworkException;

	public PagedResult<PendingPaymentItem> queryRecords(UserInfo request, int pageNumber) throws FrameworkException;

	public void submitRecord(PendingPaymentRecordHolder holder) throws FrameworkException;

}
