/*
 * Maps a payment session to the PaymentFlow that runs it. create asks PaymentFlowRegistry first
 * and falls back to resolve only when the registry returns null. resolve looks up a fixed static
 * table by service code and bank callback, and throws FrameworkException when neither key matches.
 */
package com.solvodor.business.life.payment.flow;

import com.symetor.common.billicon.ServiceItem;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class PaymentSessionFactory {
	
	private static final String TAG = PaymentSessionFactory.class.getSimpleName();
	
	// processors keyed by "<service code>_<bank callback>" or by the bank callback alone
	@SuppressWarnings("serial")
	private static final Map<String, PaymentFlow> processors = new HashMap<String, PaymentFlow>() {{
		// Each entry holds one flow instance created when the class loads, so every session
		// resolving to a key receives that same object. The two insurance keys get separate _CSIS
		// instances.
		put("0062_b2c", new _0062_b2c());
		put("01650136_APAY", new _01650136_APAY());
		put("SWEEP_zhifubao", new SWEEP_zhifubao());
		put("SHOOTING_zhifubao", new SHOOTING_zhifubao());
		put("GOODS_alipay", new GOODS_alipay());
		put("unipay", new GOODS_unipay());
		put("8888_00002", new _8888_00002());
		put("9924_APAY", new _9924_APAY());
		put("9140_unipay", new _9140_unipay());
		put("01120015_APAY",new _01120015_APAY());
		put("WATERELECTRICITYGAS_alipay",new WATERELECTRICITYGAS_alipay());
		put("INSURANCE_unipay",new _CSIS());
		put("INSURANCE",new _CSIS());
		put("SOCIALINSURANCE",new SocialInsurance());
		put("SIMUJIJIN",new SIMUJIJIN());
		put("ANBANGINSURANCE_APAY",new ANBANGINSURANCE());
	}};
	

	public static PaymentFlow resolve(PaymentSession session) throws FrameworkException {

		ServiceItem deviceInfo = session.getDeviceInfo();
		
		// The combined key is tried first; for example, code "0062" with callback "b2c" gives
		// "0062_b2c". With callback "unipay" and a code that has no combined entry, the
		// callback-only lookup below still finds a flow.
		PaymentFlow process = processors.get(String.format("%s_%s", deviceInfo.getCode(), session.getBankCallback()));
		if (process == null) {
			process = processors.get(session.getBankCallback());
		}
		if (process == null) {

			// Only the combined key is logged, although the callback-only key was also tried.
			Logger.error(TAG, String.format("%s_%s payment processor not implement yet.", deviceInfo.getCode(), session.getBankCallback()));
			throw new FrameworkException("此类支付尚未开通");
		}
		return process;
	}

	/**
	 * 先查本客户端实现的缴费流程，没有时按 resolve 查找
	 */
	public static PaymentFlow create(PaymentSession session) throws FrameworkException {
		PaymentFlow flow = PaymentFlowRegistry.find(session);
		return flow != null ? flow : resolve(session);
	}

	/**
	 * Same as create(session).
	 */
	public static PaymentFlow createFlow(PaymentSession session) throws FrameworkException {
		return create(session);
	}

}
