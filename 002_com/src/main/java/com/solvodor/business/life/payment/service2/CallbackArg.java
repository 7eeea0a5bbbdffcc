package com.solvodor.business.life.payment.service2;

/**
 * 交给 LoadingIndicator.handle 的调用参数
 */
public class CallbackArg {
}
