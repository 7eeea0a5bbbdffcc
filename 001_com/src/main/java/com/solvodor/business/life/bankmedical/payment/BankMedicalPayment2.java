/*
 * Runs a bank-account payment for a medical bill through a series of netbank requests, with each
 * step leaving results in the shared PaymentSession for later steps. queryAccount stores the bank
 * account query and then calls sendSmsCode, which reads that query. submitPayment also reads it,
 * while confirmPayment and verifyGateway read an NY0001Model attribute that this class only reads.
 * Every request embeds the "|@|"-joined parameter string from buildCcbParam. The session attribute
 * "Rchg_Py_Ind" picks the recharge layout and page when it is "0", and the payment layout and page
 * otherwise. The session's reserved slots 1, 2 and 3 carry the CVV, the expiry and the SMS code.
 */
package com.solvodor.business.life.bankmedical.payment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.symetor.common.listener.ConfigStore;
import com.symetor.common.safe.SafeHelper;
import com.brinolin.main.R;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.bankmedical.service.BankMedicalData;
import com.solvodor.business.life.bankmedical.view.payment.PaymentSuccessPage;
import com.solvodor.business.life.bankmedical.view.payment.RechargeSuccessPage;
import com.solvodor.business.life.payment.component.PaymentConfirmView;
import com.solvodor.business.life.payment.flow.EmptyPaymentFlow;
import com.solvodor.business.life.payment.request.PaymentRequest;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.business.life.payment.message.PayResult;
import com.solvodor.business.life.payment.message.SmsRequest;
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.business.life.payment.message.JsonBean.ResponseParser;
import com.solvodor.framework.Constants;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.TextFormatter;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.accountpayment.pay.utils.AAPayAdapter;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.TextHelper;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Overrides only the payment hooks it needs and leaves the rest to EmptyPaymentFlow.
 */
public class BankMedicalPayment2 extends EmptyPaymentFlow
{
    private static final String TAG = BankMedicalPayment2.class.getSimpleName();

    /**
     * Joins KEY=value pairs with "|@|", with no separator before the first key. For order "A1",
     * amount "10.00" and Rchg_Py_Ind "0", it gives
     * "CONTRACT_NO=A1|@|PAYMENT=10.00|@|Rchg_Py_Ind=0|@|SRP_Prj_TpCd=1515|@|...". If the attribute
     * is neither "0" nor "1", SRP_Prj_TpCd is left out. If the attribute is missing, StringBuilder
     * appends the text "null" for it.
     */
    private String buildCcbParam(PaymentSession session)
    {
        StringBuilder ccbParam = new StringBuilder();
        ccbParam.append("CONTRACT_NO=").append(session.getOrderId());
        ccbParam.append("|@|PAYMENT=").append(session.getAmount());
        ccbParam.append("|@|Rchg_Py_Ind=").append(session.getAttribute("Rchg_Py_Ind"));
        if ("0".equals(session.getAttribute("Rchg_Py_Ind")))
        {
            ccbParam.append("|@|SRP_Prj_TpCd=").append("1515");
        } else if ("1".equals(session.getAttribute("Rchg_Py_Ind")))
        {
            ccbParam.append("|@|SRP_Prj_TpCd=").append("1513");
        }
        // This value comes from the OrderInfo amount, not from the session amount used for PAYMENT
        // above.
        ccbParam.append("|@|Entrst_Prj_ID=").append(session.getPaymentInfo().getAmount());
        // These four keys are always sent with empty values, for example "|@|Hos_Name=".
        ccbParam.append("|@|Hos_Name=").append("");
        ccbParam.append("|@|Cst_Nm=").append("");
        ccbParam.append("|@|Gnd_Cd=").append("");
        ccbParam.append("|@|Dptm_Nm=").append("");
        ccbParam.append("|@|BILL_FLAG=").append("9");
        com.solvodor.framework.util.Logger.debug(TAG, "CCBPARAM["+ccbParam.toString()+"]");
        return ccbParam.toString();
    }

    /**
     * Expects a BankMedicalData attribute to be stored under its class name before this is called,
     * since its fields are read with no null check.
     */
    @Override
    public PaymentConfirmView createConfirmView(Activity activity, PaymentSession session) throws BusinessException
    {
        BankMedicalData bankMedicalData = (BankMedicalData) session.getAttribute(BankMedicalData.class.getName());

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PaymentConfirmView confirmView;
        // Calling equals on the literal means a missing attribute falls to the payment branch. In
        // the recharge layout, the balance view shows AcBa; in the payment layout, the same view
        // shows TAmt.
        if ("0".equals(session.getAttribute("Rchg_Py_Ind")))
        {
            // 门诊充值
            confirmView = (PaymentConfirmView) inflater.inflate(R.layout.ysh_yy_recharge_confirm_view, null);
            ((TextView) confirmView.findViewById(R.id.balance)).setText(bankMedicalData.AcBa);
        } else
        {
            // 门诊缴费
            confirmView = (PaymentConfirmView) inflater.inflate(R.layout.ysh_yy_payment_confirm_view, null);
            ((TextView) confirmView.findViewById(R.id.balance)).setText(bankMedicalData.TAmt);
        }
        ((TextView) confirmView.findViewById(R.id.customerName)).setText(bankMedicalData.Cst_Nm);
        ((TextView) confirmView.findViewById(R.id.customerIdType)).setText((CharSequence) Constants.ID_TYPES.get(bankMedicalData.TrdPCt_Crdt_TpCd));
        ((TextView) confirmView.findViewById(R.id.customerIdNo)).setText(bankMedicalData.TrdPCt_Crdt_No);
        ((TextView) confirmView.findViewById(R.id.contractNo)).setText(session.getOrderId());
        ((TextView) confirmView.findViewById(R.id.amount)).setText(session.getAmount());
        ((TextView) confirmView.findViewById(R.id.account)).setText(TextFormatter.formatAccount(bankMedicalData.Cst_AccNo));
        return confirmView;
    }

    /**
     * Clears only the SmsRequest that sendSmsCode stores. The stored A26333Model and PayResult
     * stay in the session.
     */
    @Override
    public void removeStoredResult(PaymentSession session) throws BusinessException
    {
        session.removeAttribute(SmsRequest.class.getName());
    }

    /**
     * The MAC covers a fixed-order string built from PAYMENT and CCBPARAM. Both must already be
     * set on the request, or the signature covers stale or null values.
     */
    private void signRequest(PaymentRequest request)
    {
        String pub32 = "PUB32_PLACEHOLDER";
        String content = String.format("NETUSER_ID=%s&PAYMENT=%s&FEE=%s&CCBPARAM=%s&PUB32=%s"
                , "non", request.PAYMENT, "0.00", request.CCBPARAM, pub32);
        Logger.debug(TAG, "MAC["+content+"]");
        Logger.debug(TAG, "abc.MAC[" + TextHelper.formatText("abc") + "]");
        String sign = TextHelper.formatText(content);
        request.MAC = sign;
    }

    /**
     * Percent-encodes in GBK, so "|" becomes "%7C" and "=" becomes "%3D". If the charset is
     * unsupported, it logs the error and returns the input unchanged.
     */
    private String urlEncode(String value)
    {
        try
        {
            value = URLEncoder.encode(value, "GBK");
        } catch (UnsupportedEncodingException e)
        {
            Logger.error(TAG, "Failed to encode [" + value + "]", e);
        }
        return value;
    }

    /**
     * Builds one "&"-joined query string, with no "&" before the first key, and encrypts it whole.
     * It ignores what send returns and then picks the success page the same way createConfirmView
     * picks its layout.
     */
    @Override
    public BaseFragment submitPayment(PaymentSession session) throws FrameworkException
    {
        // This is the bank query stored by queryAccount. Its fields are read directly, so that
        // query must have run first.
        com.vellarex.accountpayment.pay.utils.NetBankResult.A26203Model a26203Model = session.getBankQuery();
        OrderInfo orderInfo = session.getPaymentInfo();

        CcbRequest payRequest = new CcbRequest();

        StringBuilder ccbParam = new StringBuilder();
        ccbParam.append("PT_STYLE=").append("3");
        ccbParam.append("&CCB_IBSVersion=").append("V5");
        ccbParam.append("&TXCODE=").append("A26230");
        ccbParam.append("&SERVLET_NAME=MobileClientMainPlat");
        ccbParam.append("&NETUSER_ID=").append("non");
        ccbParam.append("&BILL_ITEM=").append(orderInfo.getOrderId());
        ccbParam.append("&CERT_ID=").append(a26203Model.certId);
        ccbParam.append("&CERT_TYP=").append(a26203Model.certType);
        // Only CUST_NM, CUST_NAME and the nested CCBPARAM are URL-encoded. All other values are
        // appended raw.
        ccbParam.append("&CUST_NM=").append(urlEncode(a26203Model.customerName));
        ccbParam.append("&ACCOUNT=").append(a26203Model.account);
        ccbParam.append("&ACCT_TYPE=").append(a26203Model.accountType);
        ccbParam.append("&FUNC_CODE=").append(orderInfo.getTitle());
        ccbParam.append("&BILL_CODE=").append(orderInfo.getAmount());
        ccbParam.append("&CONTRACT_NO=").append(session.getOrderId());
        ccbParam.append("&PAYMENT=").append(a26203Model.payment);
        ccbParam.append("&SIGN_BRANCH=").append(a26203Model.signBranch);
        ccbParam.append("&OPENFLAG=").append(a26203Model.openFlag);
        // Reserved slots 1 and 2 hold the CVV and expiry, the same mapping confirmPayment uses.
        ccbParam.append("&CVV=").append(session.getReserved1());
        ccbParam.append("&EXPIRE=").append(session.getReserved2());
        ccbParam.append("&MOBILE=").append(a26203Model.mobile);
        ccbParam.append("&CCBNETSIGNDATA=").append(a26203Model.netSignData);
        // The static PayParams values are read only after requestA26000Page has run for a
        // non-empty channel. With an empty channel, the Z and CCB_PWD_MAP_GIGEST keys are left out
        // entirely, unlike confirmPayment, which sends them empty.
        if (session.getChannel().length() > 0)
        {
            NetbankInterface.requestA26000Page(AppContext.getInstance().getContext(), session.getChannel());
            String x = com.vellarex.accountpayment.pay.utils.PayParams.apiBaseUrl;
            String y = com.vellarex.accountpayment.pay.utils.PayParams.apiVersion.trim();
            ccbParam.append("&Z=").append(x);
            ccbParam.append("&CCB_PWD_MAP_GIGEST=").append(y);
        }
        ccbParam.append("&CUST_NAME=").append(urlEncode(session.getRemark()));
        ccbParam.append("&FLOWNO=").append("");
        // sendSmsCode sets reserved slot 3 to null. If the user has not entered a code since then,
        // the text "null" is sent here.
        ccbParam.append("&SMSCODE=").append(session.getReserved3());
        ccbParam.append("&NSKEY=").append(a26203Model.nsKey);
        ccbParam.append("&BRANCHCODE=").append(orderInfo.getPhone());
        ccbParam.append("&VIEW_FLAG=2");
        // Encoding turns the nested "|@|" and "=" into %7C%40%7C and %3D, so they cannot be
        // mistaken for the outer "&" and "=" separators.
        ccbParam.append("&CCBPARAM=").append(urlEncode(buildCcbParam(session)));
        ccbParam.append("&TXFLAG=E");
        payRequest.ccbParam = SafeHelper.encrypt(ccbParam.toString());

        // send throws when the reply's SUCCESS is not true, so the success page below is returned
        // only for a payment the bank accepted.
        NetbankInterface.send(payRequest, null);

        if ("0".equals(session.getAttribute("Rchg_Py_Ind")))
        {
            // 门诊充值
            return new RechargeSuccessPage();
        } else
        {
            return new PaymentSuccessPage();
        }
    }

    /**
     * Fills the request field by field and calls build() before sending. CCBNETSIGNDATA comes from
     * session.getBankRequest() here, not from the bank query as in submitPayment.
     */
    @Override
    public BaseFragment confirmPayment(PaymentSession session) throws FrameworkException
    {
        OrderInfo orderInfo = session.getPaymentInfo();
        // This NY0001Model must already be in the session, since its accountNo is read without a
        // check.
        NetBankResult.NY0001Model ny0001Model = (NetBankResult.NY0001Model) session.getAttribute(NetBankResult.NY0001Model.class.getName());

        CcbRequest payRequest = new CcbRequest();
        payRequest.put("PT_STYLE", "3");  // PT_STYLE=3
        payRequest.put("CCB_IBSVersion", "V5"); // CCB_IBSVersion=V5
        payRequest.put("TXCODE", "A27230"); //TXCODE=A27230
        payRequest.put("SERVLET_NAME", "MobileClientMainPlat"); //SERVLET_NAME=MobileClientMainPlat
        payRequest.put("BILL_CODE", orderInfo.getAmount());
        payRequest.put("FUNC_CODE", orderInfo.getTitle());
        payRequest.put("INOU_ITM_NO", ""); //INOU_ITM_NO=
        payRequest.put("CONTRACT_NO", session.getOrderId());
        payRequest.put("FLOWNO", ""); //FLOWNO=
        payRequest.put("MERBRANCH", orderInfo.getPhone());
        payRequest.put("NETUSER_ID2", "non");
        payRequest.put("PAYMENT", session.getAmount());
        payRequest.put("VIEW_FLAG", "2"); //VIEW_FLAG=2
        payRequest.put("NETUSER_ID", "non");
        payRequest.put("ACCT_NO", ny0001Model.accountNo);
        payRequest.put("EXPIRE", session.getReserved2());
        payRequest.put("CVV2", session.getReserved1());
        String x = "";
        String y = "";
        // Z and CCB_PWD_MAP_GIGEST are always put, as empty strings when the channel is empty.
        if (session.getChannel().length() > 0)
        {
            NetbankInterface.requestA26000Page(AppContext.getInstance().getContext(), session.getChannel());
            x = com.vellarex.accountpayment.pay.utils.PayParams.apiBaseUrl;
            y = com.vellarex.accountpayment.pay.utils.PayParams.apiVersion.trim();
        }
        payRequest.put("Z", x);
        payRequest.put("CCB_PWD_MAP_GIGEST", y);
        payRequest.put("CCBPARAM", urlEncode(buildCcbParam(session)));
        payRequest.put("CCBNETSIGNDATA", session.getBankRequest().signData);
        payRequest.put("SMSCODE", session.getReserved3());

        payRequest.build();

        // The reply is parsed into a PayResult. A null result is turned into a BusinessException.
        PayResult payResult = (PayResult) NetbankInterface.send(payRequest, (JsonBean.ResponseParser) new JsonBean.JsonBeanParser(PayResult.class));
        if (payResult == null)
        {
            throw new BusinessException("交易支付失败");
        }

        // Stored under PayResult's class name, the same key convention this class uses for its
        // other session attributes.
        session.setAttribute(PayResult.class.getName(), payResult);

        if ("0".equals(session.getAttribute("Rchg_Py_Ind")))
        {
            // 门诊充值
            return new RechargeSuccessPage();
        } else
        {
            return new PaymentSuccessPage();
        }
    }

    @Override
    public NetBankResult.A26203Model queryAccount(PaymentSession session) throws FrameworkException
    {
        // This is the message-package PaymentRequest, a different class from the request-package
        // one that signRequest and verifyGateway use.
        com.solvodor.business.life.payment.message.PaymentRequest request = new com.solvodor.business.life.payment.message.PaymentRequest();
        request.ACCOUNT = (String) session.getAttribute("account");
        // The same constant fills MERBRANCH, MERCHANTID and BRANCHID.
        request.MERBRANCH = "420000000";
        request.BILL_ITEM = "01010";
        request.PAYMENT = session.getAmount();
        // The session callback URL is carried in TXFLAG.
        request.TXFLAG = session.getCallbackUrl();
        request.MERCHANTID = "420000000";
        request.PT_CONFIRM_PWD = (String) session.getAttribute("extracode");
        request.BRANCHID = "420000000";
        // CCBPARAM is sent raw here. submitPayment and confirmPayment URL-encode it, and
        // verifyGateway encodes it with AAPayAdapter.
        request.CCBPARAM = buildCcbParam(session);
        NetBankResult.A26203Model response = NetbankInterface.requestA26203FromRequest(request);
        // Both a null response and an unsuccessful one raise BusinessException. The unsuccessful
        // case reports "code, message".
        if (response != null)
        {
            if (!response.success)
            {
                throw new BusinessException(String.format("%s, %s", response.errorCode, response.errorMessage));
            }
        } else
        {
            throw new BusinessException("账号查询失败");
        }
        // The query is stored before the SMS is sent. If sendSmsCode throws, the session still
        // holds this query even though queryAccount fails.
        session.setBankQuery(response);

        // 发送短信
        sendSmsCode(session);

        return response;
    }

    /**
     * Reads the bank query, so queryAccount's setBankQuery must have run first.
     */
    public NetBankResult.A26333Model sendSmsCode(PaymentSession session) throws BusinessException
    {
        NetBankResult.A26203Model a26203Model = session.getBankQuery();
        SmsRequest smsRequest = new SmsRequest();
        smsRequest.MOBILE = a26203Model.mobile;
        smsRequest.ACCT_NO = a26203Model.account;
        smsRequest.AMOUNT = a26203Model.payment;
        smsRequest.SUBMOBILE = a26203Model.getSubMobile();
        smsRequest.CCBNETSIGNDATA = a26203Model.netSignData;
        smsRequest.PHFLAG = "";
        smsRequest.CZMOBILE = "";
        // Clears any SMS code entered for an earlier message, so submit and confirm cannot send it
        // with the new one.
        session.setReserved3(null);
        // Stored before the network call, so it stays in the session even when the request fails,
        // until removeStoredResult removes it.
        session.setAttribute(SmsRequest.class.getName(), smsRequest);

        // Server time is synchronised right before the SMS request is issued.
        NetbankInterface.syncServerTime(AppContext.getInstance().getContext());
        NetBankResult.A26333Model response = NetbankInterface.requestA26333(AppContext.getInstance().getContext(), smsRequest.ACCT_NO
                , smsRequest.AMOUNT, smsRequest.SUBMOBILE, smsRequest.CCBNETSIGNDATA
                , smsRequest.PHFLAG, smsRequest.CZMOBILE);
        if (response != null)
        {
            if (!response.success)
            {
                // Unlike the other failures in this class, the code and message here are separated
                // by a line break.
                throw new BusinessException(String.format("%s%n%s", response.errorCode, response.errorMessage));
            }
        } else
        {
            throw new BusinessException("发送短信验证码失败");
        }
        session.setAttribute(NetBankResult.A26333Model.class.getName(), response);
        return response;
    }

    /**
     * Reads NY0001Model from the session for the account name and number. REMARK2 is the MOBILENO
     * value from ConfigStore.
     */
    @Override
    public NetBankResult.A26100Model verifyGateway(PaymentSession session) throws BusinessException
    {
        OrderInfo orderInfo = session.getPaymentInfo();

        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.TXFLAG = "E";
        paymentRequest.BUSN_FLAG = "1";
        paymentRequest.BILL_CODE = orderInfo.getAmount();
        paymentRequest.FUNC_CODE = orderInfo.getTitle();
        paymentRequest.CONTRACT_NO = session.getOrderId();
        paymentRequest.BRANCHID = orderInfo.getPhone();
        paymentRequest.DETAIL = "";
        NetBankResult.NY0001Model ny0001Model = (NetBankResult.NY0001Model) session.getAttribute(NetBankResult.NY0001Model.class.getName());
        paymentRequest.ACCNAME = ny0001Model.accountName;
        paymentRequest.OUT_ACCNO = ny0001Model.accountNo;
        paymentRequest.REMARK1 = JumpUtils.getRemark1();
        paymentRequest.REMARK2 = ConfigStore.getValueWithFlag("MOBILENO", true);
        paymentRequest.LEVYTYPE = "3";
        paymentRequest.INOU_ITM_NO = orderInfo.getTitle();
        paymentRequest.PAYMENT = session.getAmount();
        // The nested parameter string goes through AAPayAdapter.encode here instead of URL
        // encoding.
        paymentRequest.CCBPARAM = new AAPayAdapter().encode(buildCcbParam(session));
        // Must follow the PAYMENT and CCBPARAM assignments, because the MAC is computed from them.
        signRequest(paymentRequest);
        NetBankResult.A26100Model model = NetbankInterface.requestA26100FromPayment(paymentRequest);
        // Failure handling matches queryAccount. The model is returned only when it is non-null
        // and success is true.
        if (model != null)
        {
            if (!model.success)
            {
                throw new BusinessException(String.format("%s, %s", model.errorCode, model.errorMessage));
            }
        } else
        {
            throw new BusinessException("支付网关校验失败");
        }
        return model;
    }
}
