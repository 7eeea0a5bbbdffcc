package com.vellarex.mobilepayment.ysh.billing;

public class BillingClient {
}
