package com.solvodor.business.life.payment.service.impl;

import com.symetor.mbs.net.TransactionRequest;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.model.PaymentRecord;
import com.solvodor.business.life.payment.service.PaymentQueryService;
import com.solvodor.business.life.payment.request.PaymentQuery;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;

// 实现缴费服务
public class PaymentServiceImpl extends TransactionRequest implements PaymentQueryService {
    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjM4");
    }

    /**
     * Currently returns null rather than an empty page, so callers must check for null.
     */
    @Override
    public PagedResult<PaymentRecord> queryPayments(PaymentQuery request, int index) throws FrameworkException {
        return null;
    }
}
