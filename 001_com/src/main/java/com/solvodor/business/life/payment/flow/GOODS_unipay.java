package com.solvodor.business.life.payment.flow;

/**
 * 银联商品支付：本客户端未开通，按空流程处理（不生成确认页，不发起交易）
 */
class GOODS_unipay extends EmptyPaymentFlow {
}
