package com.solvodor.business.life.payment.flow;

/**
 * 9924 商户账户支付：本客户端未开通，按空流程处理（不生成确认页，不发起交易）
 */
class _9924_APAY extends EmptyPaymentFlow {
}
