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
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社保业务：网银通道（ccbParam）上的社保交易
 */
public class SocialSecurityServiceImpl implements SocialSecurityService {

    /**
     * Sends request under txCode through the net bank and parses the reply.
     */
    private static <T> T send(String txCode, CcbRequest request, JsonBean.ResponseParser<T> parser)
            throws FrameworkException {
        request.putParam("TXCODE", txCode);
        request.build();
        return NetbankInterface.sendCheckedRequest(request, parser);
    }

    /**
     * 发送短信验证码（SJ5005），V_TXCODE 为验证码所授权的交易
     */
    @Override
    public HttpResult queryCustomer(CcbRequest request) throws FrameworkException {
        if (request.ccbParam == null) {
            request.putParam("TXCODE", "SJ5005");
            request.putParam("V_TXCODE", request.V_TXCODE);
            request.putParam("USERID", request.USERID);
            request.putParam("BRANCHID", request.BRANCHID);
            request.putParam("SIGNDATA", request.SIGNDATA);
            request.build();
        }
        HttpResult result = NetbankInterface.sendRawRequest(request);
        if (result == null) {
            throw new FrameworkException("系统错误，请联系客服！");
        }
        if (result.getResponseCode() != 200) {
            throw new FrameworkException("您的网络环境不给力，请重试！");
        }
        try {
            JSONObject object = new JSONObject(result.getBody());
            if (!object.optBoolean("SUCCESS", false)) {
                String code = object.optString("ERRORCODE");
                throw new FrameworkException(code, String.format("%s%n%s", code, object.optString("ERRORMSG")), null);
            }
        } catch (JSONException e) {
            throw new FrameworkException("服务响应非法！", e);
        }
        return result;
    }

    /**
     * 已关联的社保账户（SJSI04）
     */
    @Override
    public GroupListResponse queryAccountDetail(AccountRequest request) throws FrameworkException {
        return send("SJSI04", new CcbRequest(), GroupListResponse.getInstance());
    }

    /**
     * 关联（Txn_TpCd 04）或解除关联（05）社保账户，凭短信验证码（SJSI05）
     */
    @Override
    public ResultRecord queryPaymentInfo(SocialSecurityPaymentInfo request) throws FrameworkException {
        request.putParam("Txn_TpCd", request.getName());
        request.putParam("EtrUnt_ID", request.getIdNo());
        request.putParam("TelCtcMod_No", request.getPhone());
        request.putParamEncoded("Dtl_Adr", request.getAddress(), "GBK");
        request.putParam("Pst_Adr_ID", request.getBankCard());
        request.putParam("SMSCODE", request.getZipCode());
        return send("SJSI05", request, ResultRecord.PARSER);
    }

    /**
     * 社保项目的缴费档次（SJSI06）
     */
    @Override
    public SocialInsuranceQuery queryRefundDetail(PaymentDetailRequest request) throws FrameworkException {
        CcbRequest ccbRequest = new CcbRequest();
        ccbRequest.putParam("Entrst_Prj_ID", request.getContractNo());
        ccbRequest.putParam("EtrUnt_ID", request.getChannelCode());
        return send("SJSI06", ccbRequest, SocialInsuranceQuery.getInstance());
    }

    /**
     * 缴费通知单（SJSI07）
     */
    @Override
    public PaymentReceipt queryPaymentNotice(PaymentNoticeRequest request) throws FrameworkException {
        CcbRequest ccbRequest = new CcbRequest();
        ccbRequest.putParam("Entrst_Prj_ID", request.getNoticeNo());
        ccbRequest.putParam("EtrUnt_ID", request.getAgencyCode());
        ccbRequest.putParam("TrdPCt_ID", request.getCardNo());
        ccbRequest.putParam("SocIns_Cvr_Cd", request.getBranchNo());
        ccbRequest.putParam("Crdt_No", request.getOwnerName());
        return send("SJSI07", ccbRequest, PaymentReceipt.getParser());
    }

    /**
     * 按缴费通知单缴费（SJSI08），凭短信验证码；付款账号记在 amount，金额记在 date
     */
    @Override
    public SocialSecurityResponse queryPaymentResult(SocialSecurityDetail request) throws FrameworkException {
        request.putParam("PmNtc_BillNo", request.getRemark());
        request.putParam("Cst_AccNo", request.getAmount());
        request.putParam("TAmt", request.getDate());
        request.putParam("SMSCODE", request.getSerial());
        request.putParam("PASSWORD", request.getTxnNo());
        return send("SJSI08", request, SocialSecurityResponse.PARSER);
    }

    /**
     * 已关联账户的缴存信息及其项目的缴费档次（SJSI09）
     */
    @Override
    public AccountSummary queryAccountSummary(AccountSummaryRequest request) throws FrameworkException {
        return send("SJSI09", new CcbRequest(), AccountSummary.getParser());
    }

    /**
     * 缴费申报（SJSI10）：已关联账户所属项目（Entrst_Prj_ID）的缴费档次（SocIns_Cvr_Cd）
     */
    @Override
    public ResultRecord submitPaymentApply(CcbRequest request) throws FrameworkException {
        return send("SJSI10", request, ResultRecord.PARSER);
    }

    /**
     * 开办社保业务的省（SJSI01）
     */
    @Override
    public List<ProvinceRegion> listProvinces(ProvinceListRequest request) throws FrameworkException {
        return send("SJSI01", new CcbRequest(), ProvinceRegion.getParser());
    }

    /**
     * 省内开办社保业务的市（SJSI02）
     */
    @Override
    public List<DistrictRegion> listDistricts(DistrictListRequest request) throws FrameworkException {
        CcbRequest ccbRequest = new CcbRequest();
        ccbRequest.putParam("Prov_AtnmsRgon_Cd", request.Prov_AtnmsRgon_Cd);
        return send("SJSI02", ccbRequest, DistrictRegion.getParser());
    }

    /**
     * 市内的社保机构及其缴费项目（SJSI03）
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<InstitutionGroup> listPaymentItems(PaymentQueryRequest request) throws FrameworkException {
        CcbRequest ccbRequest = new CcbRequest();
        ccbRequest.putParam("Prov_AtnmsRgon_Cd", request.getBranchCode());
        ccbRequest.putParam("Urbn_AtnmsDstc_Cd", request.getAccountNo());
        ccbRequest.putParam("Inst_ID", request.getIdNo());
        return (List<InstitutionGroup>) send("SJSI03", ccbRequest, InstitutionGroup.getInstance());
    }
}
