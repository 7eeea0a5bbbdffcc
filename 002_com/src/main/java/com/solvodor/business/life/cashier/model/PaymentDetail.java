package com.solvodor.business.life.cashier.model;

import java.io.Serializable;

/**
 * 缴费明细（收银台明细列表的一行）
 */
public class PaymentDetail implements Serializable {

    private static final long serialVersionUID = 1L;

}
