package com.solvodor.business.life.payment.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solvodor.framework.exception.FrameworkException;

/**
 * 支付安全输入区：内含短信验证码组件
 */
public class PaymentSecurityComponent extends CustomComponent {

	public PaymentSecurityComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 区内的短信验证码组件；没有时返回 null
	 */
	public SmsVerificationCodeComponent getSmsVerificationCodeComponent() {
		return findSmsComponent(this);
	}

	private static SmsVerificationCodeComponent findSmsComponent(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof SmsVerificationCodeComponent) {
				return (SmsVerificationCodeComponent) child;
			}
			if (child instanceof ViewGroup) {
				SmsVerificationCodeComponent found = findSmsComponent((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * 安全输入区的显示内容与短信验证码的发送
	 */
	public static interface PaymentSecurityState {
		boolean isMoreShown();

		boolean isCreditCardShown();

		void onStart() throws FrameworkException;

		void onError(FrameworkException error);

		String getHintText();

		String getTitleText();

		int getCountdownSeconds();

		int getMaxLength();
	}
}
