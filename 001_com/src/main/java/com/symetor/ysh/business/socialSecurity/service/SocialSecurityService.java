package com.symetor.ysh.business.socialSecurity.service;

import com.symetor.common.http.HttpResult;
import com.symetor.ysh.business.socialSecurity.data.AccountSummary;
import com.symetor.ysh.business.socialSecurity.data.DistrictRegion;
import com.symetor.ysh.business.socialSecurity.data.GroupListResponse;
import com.symetor.ysh.business.socialSecurity.data.InstitutionGroup;
import com.symetor.ysh.business.socialSecurity.data.PaymentReceipt;
import com.symetor.ysh.business.socialSecurity.data.ProvinceRegion;
import com.symetor.ysh.business.socialSecurity.data.ResultRecord;
import com.symetor.ysh.business.socialSecurity.data.SocialInsuranceQuery;
import com.symetor.ysh.business.socialSecurity.data.SocialSecurityResponse;
import com.symetor.ysh.business.socialSecurity.model.AccountRequest;
import com.symetor.ysh.business.socialSecurity.model.AccountSummaryRequest;
import com.symetor.ysh.business.socialSecurity.model.DistrictListRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentDetailRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentNoticeRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentQueryRequest;
import com.symetor.ysh.business.socialSecurity.model.ProvinceListRequest;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityDetail;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityPaymentInfo;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

/**
 * 社保业务
 */
public interface SocialSecurityService
{
    /**
     * 查询客户基本信息
     */
    HttpResult queryCustomer(CcbRequest request) throws FrameworkException;

    /**
     * 查询客户信息详情
     */
    GroupListResponse queryAccountDetail(AccountRequest request) throws FrameworkException;

    /**
     * 上传客户信息
     */
    ResultRecord queryPaymentInfo(SocialSecurityPaymentInfo request) throws FrameworkException;

    /**
     * 查询社保信息
     */
    SocialInsuranceQuery queryRefundDetail(PaymentDetailRequest request) throws FrameworkException;

    /**
     * 查询缴费通知单
     */
    PaymentReceipt queryPaymentNotice(PaymentNoticeRequest request) throws FrameworkException;

    /**
     * 上送社保信息
     */
    SocialSecurityResponse queryPaymentResult(SocialSecurityDetail request) throws FrameworkException;

    /**
     * 查询客户账户缴存信息
     */
    AccountSummary queryAccountSummary(AccountSummaryRequest request) throws FrameworkException;

    /**
     * 缴费申报
     */
    ResultRecord submitPaymentApply(CcbRequest request) throws FrameworkException;

    /**
     * 行政省列表
     */
    List<ProvinceRegion> listProvinces(ProvinceListRequest request) throws FrameworkException;

    /**
     * 行政市
     */
    List<DistrictRegion> listDistricts(DistrictListRequest request) throws FrameworkException;

    /**
     * 查询客户可缴费项列表
     */
    List<InstitutionGroup> listPaymentItems(PaymentQueryRequest request) throws FrameworkException;
}
