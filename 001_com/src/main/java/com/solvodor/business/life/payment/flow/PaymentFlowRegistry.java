package com.solvodor.business.life.payment.flow;

import com.solvodor.business.life.PaymentSession;

import java.util.Map;

/**
 * 本客户端实现的缴费流程，按 "<缴费项目编码>_<回调方式>" 或回调方式查找
 */
final class PaymentFlowRegistry {

    private static final Map<String, PaymentFlow> flows = new PaymentFlowRegistry$1();

    private PaymentFlowRegistry() {
    }

    /**
     * 找不到时返回 null
     */
    static PaymentFlow find(PaymentSession session) {
        String callback = session.getCallbackUrl();
        PaymentFlow flow = null;
        if (session.getDeviceInfo() != null) {
            flow = flows.get(String.format("%s_%s", session.getDeviceInfo().getCode(), callback));
        }
        if (flow == null) {
            flow = flows.get(callback);
        }
        return flow;
    }
}
