package com.solvodor.business.life.payment.component;

/**
 * 支付页面上的输入组件
 */
public interface PaymentComponent {

	/**
	 * 组件输入的校验
	 */
	public static interface Validator {
		boolean isValid();
	}
}
