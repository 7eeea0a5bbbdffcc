package com.solvodor.business.life.payment.flow;

/**
 * B2C 网关支付：本客户端未开通，按空流程处理（不生成确认页，不发起交易）
 */
class _0062_b2c extends EmptyPaymentFlow {
}
