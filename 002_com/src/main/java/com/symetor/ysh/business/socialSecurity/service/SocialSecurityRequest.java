/*
 * Single shared entry point for the social security screens' server calls. Each public method
 * wraps its arguments and the caller's FieldListener in a task object and hands it to the
 * inherited execute(). The named task classes receive this instance and reach the private backend
 * through backendOf, while submitPaymentApply calls the backend inline. The backend is created
 * once in the constructor, so every task on the process-wide instance talks to the same
 * SocialSecurityServiceImpl.
 */
package com.symetor.ysh.business.socialSecurity.service;

import com.symetor.mbs.net.NetworkGuardedRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentDetailRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentNoticeRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentQueryRequest;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityDetail;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityPaymentInfo;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

public class SocialSecurityRequest extends NetworkGuardedRequest {

    /**
     * Created lazily on the first getInstance() call and kept for as long as the class stays
     * loaded.
     */
    private static SocialSecurityRequest instance = null;
    private SocialSecurityService backend = null;

    // Gives the request closures access to the backing service
    static SocialSecurityService backendOf(SocialSecurityRequest request) {
        return request.backend;
    }

    /**
     * Private so the only way in is getInstance(); the backend is fixed at construction and never
     * replaced afterwards.
     */
    private SocialSecurityRequest() {
        backend = new SocialSecurityServiceImpl();
    }

    /**
     * Synchronized so two threads making the first call cannot both see null and build two
     * instances, each with its own backend.
     */
    public static synchronized SocialSecurityRequest getInstance() {
        if (instance == null) {
            instance = new SocialSecurityRequest();
        }
        return instance;
    }

    public void queryAccountInfo(final FrameworkCallbacks.FieldListener callback) {
        // All three account entries of the menu screen use this call; only the listener they pass
        // differs.
        execute(new AccountDetailQueryTask(this, callback));
    }

    public void queryPaymentRecords(final FrameworkCallbacks.FieldListener callback) {
        execute(new ProvinceListTask(this, callback));
    }

    /**
     * Each public query pairs one task type with its arguments; the method name and the task's name
     * do not always agree, so check the task before swapping one for another.
     */
    public void queryRegions(final FrameworkCallbacks.FieldListener callback) {
        execute(new AccountSummaryQueryTask(this, callback));
    }

    public void queryCityByCode(final FrameworkCallbacks.FieldListener callback, final String code) {
        // The payment form passes the selected province's id as code, so the result is keyed by
        // province.
        execute(new DistrictListTask(this, callback, code));
    }

    public void queryProducts(final FrameworkCallbacks.FieldListener callback, final PaymentQueryRequest request) {
        execute(new PaymentItemListTask(this, callback, request));
    }

    public void queryProjects(final FrameworkCallbacks.FieldListener callback, final PaymentDetailRequest request) {
        execute(new RefundDetailQueryTask(this, callback, request));
    }

    public void queryPaymentRecordsByRequest(final FrameworkCallbacks.FieldListener callback, final SocialSecurityPaymentInfo request) {
        execute(new PaymentInfoQueryTask(this, callback, request));
    }

    public void queryInstitutions(final FrameworkCallbacks.FieldListener callback, final CcbRequest request) {
        execute(new CustomerQueryTask(this, callback, request));
    }

    public void submitPayment(final FrameworkCallbacks.FieldListener callback, final PaymentNoticeRequest request) {
        execute(new PaymentNoticeQueryTask(this, callback, request));
    }

    public void queryPaymentItems(final FrameworkCallbacks.FieldListener callback, final SocialSecurityDetail request) {
        execute(new PaymentResultQueryTask(this, callback, request));
    }

    public void submitPaymentApply(final FrameworkCallbacks.FieldListener callback, final CcbRequest request) {
        // Unlike the other queries, the task is an inline ResultTask that reads the enclosing
        // instance's backend field directly instead of going through backendOf.
        execute(new ResultTask(callback) {
            @Override
            protected Object runTask() throws FrameworkException {
                return backend.submitPaymentApply(request);
            }
        });
    }
}
