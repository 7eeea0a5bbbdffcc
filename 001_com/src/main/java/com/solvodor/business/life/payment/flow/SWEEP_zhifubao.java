package com.solvodor.business.life.payment.flow;

/**
 * 支付宝扫码支付：本客户端未开通，按空流程处理（不生成确认页，不发起交易）
 */
class SWEEP_zhifubao extends EmptyPaymentFlow {
}
