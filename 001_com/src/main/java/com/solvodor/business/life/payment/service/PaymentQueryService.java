/*
 * Contract for fetching one page of payment records that match a query.
 */
package com.solvodor.business.life.payment.service;

import com.solvodor.business.life.payment.model.PaymentRecord;
import com.solvodor.business.life.payment.request.PaymentQuery;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;

public interface PaymentQueryService {
    /**
     * index names the page to fetch. Implementations may throw FrameworkException, for example
     * when the session has expired or the response cannot be read.
     */
    public abstract PagedResult<PaymentRecord> queryPayments(PaymentQuery request, int index) throws FrameworkException;
}
