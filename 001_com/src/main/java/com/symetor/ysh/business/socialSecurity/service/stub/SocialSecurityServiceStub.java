/*
 * Implements SocialSecurityService with bodies that do no work. Each of its eleven operations
 * returns null without reading its request, and none throws the FrameworkException it declares.
 * The class has no fields, so instances share no state and calls may come in any order. Only the
 * static initializer runs, once, when the class is first initialized.
 */
package com.symetor.ysh.business.socialSecurity.service.stub;

import com.symetor.common.http.HttpResult;
import com.symetor.ysh.business.socialSecurity.model.AccountRequest;
import com.symetor.ysh.business.socialSecurity.model.AccountSummaryRequest;
import com.symetor.ysh.business.socialSecurity.model.DistrictListRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentDetailRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentNoticeRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentQueryRequest;
import com.symetor.ysh.business.socialSecurity.model.ProvinceListRequest;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityDetail;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityPaymentInfo;
import com.symetor.ysh.business.socialSecurity.data.AccountSummary;
import com.symetor.ysh.business.socialSecurity.data.DistrictRegion;
import com.symetor.ysh.business.socialSecurity.data.GroupListResponse;
import com.symetor.ysh.business.socialSecurity.data.InstitutionGroup;
import com.symetor.ysh.business.socialSecurity.data.PaymentReceipt;
import com.symetor.ysh.business.socialSecurity.data.ProvinceRegion;
import com.symetor.ysh.business.socialSecurity.data.ResultRecord;
import com.symetor.ysh.business.socialSecurity.data.SocialInsuranceQuery;
import com.symetor.ysh.business.socialSecurity.data.SocialSecurityResponse;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityService;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

public class SocialSecurityServiceStub implements SocialSecurityService {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODk4");
    }

    /**
     * Returns null for any request, null included, so a caller must test the result for null
     * before it reads the GroupListResponse or its grpResponses list.
     */
    @Override
    public GroupListResponse queryAccountDetail(AccountRequest request) throws FrameworkException {
        return null;
    }

    /**
     * Returns null rather than an empty list, so code that loops over the provinces must check for
     * null first.
     */
    @Override
    public List<ProvinceRegion> listProvinces(ProvinceListRequest request)
            throws FrameworkException {
        return null;
    }

    /**
     * Returns null rather than an empty list of districts, whatever the request holds.
     */
    @Override
    public List<DistrictRegion> listDistricts(DistrictListRequest request)
            throws FrameworkException {
        return null;
    }

    /**
     * Returns null rather than an empty list of InstitutionGroup entries, whatever the request
     * holds.
     */
    @Override
    public List<InstitutionGroup> listPaymentItems(PaymentQueryRequest request)
            throws FrameworkException {
        return null;
    }

    @Override
    public ResultRecord queryPaymentInfo(SocialSecurityPaymentInfo request)
            throws FrameworkException {
        return null;
    }

    @Override
    public SocialInsuranceQuery queryRefundDetail(PaymentDetailRequest request)
            throws FrameworkException {
        return null;
    }

    @Override
    public PaymentReceipt queryPaymentNotice(PaymentNoticeRequest request)
            throws FrameworkException {
        return null;
    }

    @Override
    public SocialSecurityResponse queryPaymentResult(SocialSecurityDetail request) throws FrameworkException {
        return null;
    }

    @Override
    public AccountSummary queryAccountSummary(AccountSummaryRequest request)
            throws FrameworkException {
        return null;
    }

    /**
     * Returns null and ignores the CcbRequest, so no ResultRecord reaches the caller.
     */
    @Override
    public ResultRecord submitPaymentApply(CcbRequest request) throws FrameworkException {
        return null;
    }

    /**
     * Returns null in place of an HttpResult, whatever the CcbRequest holds.
     */
    @Override
    public HttpResult queryCustomer(CcbRequest request) throws FrameworkException  {
        return null;
    }
}
