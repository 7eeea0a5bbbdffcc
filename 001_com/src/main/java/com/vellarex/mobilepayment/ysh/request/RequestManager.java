package com.vellarex.mobilepayment.ysh.request;

import com.symetor.mbs.net.NetworkGuardedRequest;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mobilepayment.ysh.request.model.AccountInfo;
import com.vellarex.mobilepayment.ysh.request.model.BillInfo;
import com.vellarex.mobilepayment.ysh.request.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.request.model.Payload;
import com.vellarex.mobilepayment.ysh.request.service.CommonPaymentService;

import java.util.Map;

/**
 * 通用缴费的请求管理器：每个查询包装成任务在后台执行，结果经回调返回
 */
public class RequestManager extends NetworkGuardedRequest {

    private static RequestManager instance = null;

    final CommonPaymentService service;

    private RequestManager() {
        service = new CommonPaymentService();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * 查询缴费项目
     */
    public void queryBillItems(AccountInfo request, FrameworkCallbacks.FieldListener callback) {
        execute(new AccountQueryTask(this, callback, request));
    }

    /**
     * 查询缴费期次
     */
    public void querySequences(OrderInfo request, FrameworkCallbacks.FieldListener callback) {
        execute(new OrderQueryTask(this, callback, request));
    }

    /**
     * 查询账单明细
     */
    public void queryBillDetail(BillInfo request, FrameworkCallbacks.FieldListener callback) {
        execute(new BillQueryTask(this, callback, request));
    }

    /**
     * 查询商户地址
     */
    public void send(Payload request, FrameworkCallbacks.FieldListener callback) {
        execute(new CardNoQueryTask(this, callback, request));
    }

    /**
     * 收银台收款
     */
    public void collect(final Map<String, String> fields, FrameworkCallbacks.FieldListener callback) {
        execute(new ResultTask(callback) {
            protected Object execute() throws FrameworkException {
                return service.collect(fields);
            }
        });
    }
}
