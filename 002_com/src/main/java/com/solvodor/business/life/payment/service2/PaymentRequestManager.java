/*
 * Gives the payment screens one shared entry point for payment queries and bill operations. Each
 * request method wraps its arguments and the caller's listener in a task object and hands it to
 * submit, which passes it on to the NetworkGuardedRequest base; the outcome reaches the caller
 * through that listener. The tasks read the manager's query service, bill-history client and tag
 * through the package-level static accessors, so every task shares the same collaborators. The
 * single instance is created on the first getInstance call.
 */
package com.solvodor.business.life.payment.service2;

import com.symetor.mbs.net.NetworkGuardedRequest;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.business.life.payment.request.PaymentQuery;
import com.solvodor.business.life.payment.service.PaymentQueryService;
import com.solvodor.business.life.payment.service.impl.PaymentServiceImpl;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.util.AppContext;
import com.vellarex.mobilepayment.ysh.billing.BillHistoryService;

/**
 * 与缴费有关的请求管理器，本类定义了所有与缴费查询有关的操作。<br/>
 * 例如，查询可用于缴费的缴费账户、查询特定缴费账户的已缴费或未缴费记录，等等。
 */
public class PaymentRequestManager extends NetworkGuardedRequest {
  /**
   * Created by getInstance; the method is synchronized, so two threads calling it at once still
   * get the same manager.
   */
  private static PaymentRequestManager instance = null;
  private PaymentQueryService service = null;
  private BillHistoryService payClient = null;

  /**
   * These package-level accessors let the task classes in this package reach the private
   * collaborators and the inherited tag without making them public.
   */
  static PaymentQueryService serviceOf(PaymentRequestManager manager) {
    return manager.service;
  }

  static String tagOf(PaymentRequestManager manager) {
    return manager.tag;
  }

  static BillHistoryService payClientOf(PaymentRequestManager manager) {
    return manager.payClient;
  }

  /**
   * Both collaborators are built once and shared by every task this singleton submits. The
   * bill-history client is built from the context AppContext holds, so AppContext must be
   * initialized, as ApplicationManager.init does, before the first getInstance call.
   */
  private PaymentRequestManager() {
    this.service = new PaymentServiceImpl();
    this.payClient = BillHistoryService.getInstance(AppContext.getInstance().getContext());
  }

  public synchronized static PaymentRequestManager getInstance() {
    if (null == instance) {
      instance = new PaymentRequestManager();
    }
    return instance;
  }

  /**
   * 缴费查询（已缴费，未缴费）
   * 
   * @param callback
   */
  public void queryPayments(final PaymentQuery request, final int page,
                            final FrameworkCallbacks.FieldListener callback) {
    // The page is passed through unchanged; PaymentListActivity sends 1 for a fresh list and the
    // cached page plus one when it loads more.
    this.submit(new PaymentQueryTask(this, callback, request, page));
  }

  /**
   * 查询特定缴费详情
   * 
   * @param callback
   */
  public void queryPaymentDetail(final FrameworkCallbacks.FieldListener callback, final String id) {
    this.submit(new PaymentDetailQueryTask(this, callback, id));
  }

  /**
   * 查询可用于缴费的缴费账户
   * 
   * @param callback
   */
  public void queryAccounts(final FrameworkCallbacks.FieldListener callback) {
    this.submit(new AccountQueryTask(this, callback));
  }

  /**
   * 发起缴费
   * 
   * @param request
   * @param callback
   */
  public void payBill(final PaymentFlow request, final FrameworkCallbacks.FieldListener callback) {
    // payBill, cancelBill, refundBill, confirmBill and checkBill all take a PaymentFlow and differ
    // only in the task type they submit.
    this.submit(new PayBillTask(this, callback, request));
  }

  /**
   * 发起缴费撤销
   * 
   * @param request
   * @param callback
   */
  public void cancelBill(final PaymentFlow request, final FrameworkCallbacks.FieldListener callback) {
    this.submit(new CancelBillTask(this, callback, request));
  }

  /**
   * 发起缴费退款
   * 
   * @param request
   * @param callback
   */
  public void refundBill(final PaymentFlow request, final FrameworkCallbacks.FieldListener callback) {
    this.submit(new RefundBillTask(this, callback, request));
  }

  /**
   * 确认缴费交易
   * 
   * @param request
   * @param callback
   */
  public void confirmBill(final PaymentFlow request, final FrameworkCallbacks.FieldListener callback) {
    this.submit(new ConfirmBillTask(this, callback, request));
  }

  /**
   * 检查缴费状态
   * 
   * @param request
   * @param callback
   */
  public void checkBill(final PaymentFlow request, final FrameworkCallbacks.FieldListener callback) {
    this.submit(new CheckBillTask(this, callback, request));
  }

  @Override
  public void submit(ResultTask task) {
    super.submit(task);
  }

}
