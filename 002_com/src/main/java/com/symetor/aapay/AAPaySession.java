package com.symetor.aapay;

/**
 * AA收款码页面的付款会话
 */
public class AAPaySession {
}
