package com.solvodor.business.life.cashier.model;

public class PaymentDetail {
}
