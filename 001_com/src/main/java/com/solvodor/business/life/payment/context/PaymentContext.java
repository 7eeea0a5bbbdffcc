/*
 * Mutable holder that groups an order, account and period numbers, a bill code, the chosen bill,
 * its detail and a query. All fields are public and start null.
 */
package com.solvodor.business.life.payment.context;

import com.solvodor.business.life.payment.bill.BillDetail;
import com.solvodor.business.life.payment.bill.BillItem;
import com.solvodor.business.life.payment.bill.BillQuery;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

public class PaymentContext {
    public OrderInfo paymentInfo = null;
    public String accountNo = null;
    public String sequenceNo = null;
    public String billCode = null;
    public BillItem selectedBill = null;
    public BillDetail billDetail = null;
    public BillQuery billQuery = null;
}
