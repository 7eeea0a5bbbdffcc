/*
 * Contract for the fine data source: listing accounts and querying a FineBill, each reporting
 * failure as a FrameworkException.
 */
package com.vellarex.mbs.business.wuhantrafficfine.service;

import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mbs.business.wuhantrafficfine.payment.Account;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;

import java.util.List;
import java.util.Map;

public interface FineService {
	List<Account> listAccounts() throws FrameworkException;

	/**
	 * Returns one FineBill holding the matching records, not a list.
	 */
	FineBill queryFine(Map<String, Object> params, int maxCount) throws FrameworkException;

}
