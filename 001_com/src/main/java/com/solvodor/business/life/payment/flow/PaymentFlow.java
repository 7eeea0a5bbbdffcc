package com.solvodor.business.life.payment.flow;

import android.app.Activity;

import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.component.PaymentConfirmView;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

/**
 * 支付流程。
 * <p>
 *     PaymentFlow对支付会话进行调度，以支持多种不同的支付模式。
 * </p>
 */
public interface PaymentFlow {
    /**
     * 创建支付确认界面。
     * @param activity 支付流程关联的activity
     * @param session 支付当前会话
     * @return 支付确认界面
     * @throws FrameworkException
     */
    PaymentConfirmView createConfirmView(Activity activity, PaymentSession session) throws FrameworkException;

    /**
     * 移除支付会话中保存的结果。
     * @param session 当前支付流程
     * @throws FrameworkException
     */
    void removeStoredResult(PaymentSession session) throws FrameworkException;

    /**
     * 提交支付请求清单。
     * @param session 支付会话
     * @return 支付结果
     * @throws FrameworkException
     */
    BaseFragment submitPayment(PaymentSession session) throws FrameworkException;

    /**
     * 确认提交支付结果。
     * @param session 支付会话
     * @return 支付结果
     * @throws FrameworkException
     */
    BaseFragment confirmPayment(PaymentSession session) throws FrameworkException;

    /**
     * 查询账户。
     * <p>返回账号对应的其他参数</p>
     * @param session 支付会话
     * @return 账户参数
     * @throws FrameworkException
     */
    NetBankResult.A26203Model queryAccount(PaymentSession session) throws FrameworkException;

    /**
     * 校验支付网关
     * <p>返回支付网关的其他参数。</p>
     * @param session 支付会话
     * @return 网关响应。
     * @throws FrameworkException
     */
    NetBankResult.A26100Model verifyGateway(PaymentSession session) throws FrameworkException;
}
