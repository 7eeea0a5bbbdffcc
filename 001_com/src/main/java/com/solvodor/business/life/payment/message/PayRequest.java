package com.solvodor.business.life.payment.message;

/**
* @ClassName: PayRequest
* @Description: 支付请求消息
*/
public class PayRequest extends CcbRequest {
}
