/*
 * Implements the PendingPaymentService2 back-end calls on top of TransactionRequest. It holds two
 * fixed code strings shared by every request it makes. buildParams is the private helper meant to
 * fill a request's NameValuePair list for a given postCode.
 */
package com.symetor.ysh.business.pendingpayment.service.impl;

import com.symetor.mbs.net.TransactionRequest;
import com.symetor.ysh.business.pendingpayment.holder.PendingPaymentItemHolder;
import com.symetor.ysh.business.pendingpayment.holder.PendingPaymentRecordHolder;
import com.symetor.ysh.business.pendingpayment.model.PendingPaymentData;
import com.symetor.ysh.business.pendingpayment.model.PendingPaymentItem;
import com.symetor.ysh.business.pendingpayment.service.PendingPaymentService2;
import com.edog.ELibrary;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.UserInfo;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;

import java.util.List;

import org.apache.http.NameValuePair;

public class PendingPaymentServiceImpl extends TransactionRequest implements PendingPaymentService2 {
	static {
		ELibrary.getLibrary().i1("MjY4NDM3Nzg3");
	}

	/**
	 * The branch and type codes are final constants, the same for every call made through this
	 * class.
	 */
	private final String branchCode = "0760";
	private final String typeCode = "01";

	/**
	 * Takes the caller's list as an out-parameter, since the method returns nothing.
	 */
	private void buildParams(List<NameValuePair> params, String postCode) {
	}

	@Override
	public PagedResult<PendingPaymentData> queryItems(UserInfo request, int pageNumber) throws FrameworkException {
		return null;
	}

	@Override
	public void submitItem(PendingPaymentItemHolder holder) throws FrameworkException {
	}

	@Override
	public List<ProductInfo> queryOptions() throws FrameworkException {
		return null;
	}

	@Override
	public PagedResult<PendingPaymentItem> queryRecords(UserInfo request, int pageNumber)
			throws FrameworkException {
		return null;
	}

	@Override
	public void submitRecord(PendingPaymentRecordHolder holder) throws FrameworkException {
	}
}
