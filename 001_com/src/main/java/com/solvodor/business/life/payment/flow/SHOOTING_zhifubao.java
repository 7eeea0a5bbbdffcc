package com.solvodor.business.life.payment.flow;

/**
 * 支付宝拍照支付：本客户端未开通，按空流程处理（不生成确认页，不发起交易）
 */
class SHOOTING_zhifubao extends EmptyPaymentFlow {
}
