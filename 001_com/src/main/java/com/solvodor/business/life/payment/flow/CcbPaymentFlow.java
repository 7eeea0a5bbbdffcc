/*
 * Drives one kind of bank-account payment against the netbank interface, filling in the steps that
 * EmptyPaymentFlow leaves empty. Steps pass state through the PaymentSession. queryAccount stores
 * the A26203 account model with setBankQuery and then calls sendSmsCode, which reads that model
 * back, stores the SmsRequest and A26333 result, and clears Reserved3. submitPayment needs that
 * account model, while confirmPayment and the non-ACCOUNT branch of verifyGateway need an
 * NY0001Model attribute already in the session. Both payment calls store the PayResult under its
 * class name and return a SuccessPopup.
 */
package com.solvodor.business.life.payment.flow;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.symetor.common.listener.ConfigStore;
import com.symetor.common.safe.SafeHelper;
import com.brinolin.main.R;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.bankmedical.view.payment.SuccessPopup;
import com.solvodor.business.life.payment.component.PaymentConfirmView;
import com.solvodor.business.life.payment.component.PaymentSecurityComponent;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.business.life.payment.message.PayResult;
import com.solvodor.business.life.payment.message.SmsRequest;
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.business.life.payment.request.PaymentRequest;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.accountpayment.pay.utils.AAPayAdapter;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.PayParams;
import com.vellarex.accountpayment.pay.utils.TextHelper;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 缴建行账户逻辑。
 */
public class CcbPaymentFlow extends EmptyPaymentFlow {
    private static final String TAG = CcbPaymentFlow.class.getSimpleName();

    /**
     * Joins six key=value pairs with the "|@|" separator, taking the order id, amount and
     * payment-info title from the session and fixing the other three values. For order id A1,
     * amount 10.00 and title T it returns
     * CONTRACT_NO=A1|@|PAYMENT=10.00|@|Rchg_Py_Ind=0|@|SRP_Prj_TpCd=1404|@|Entrst_Prj_ID=T|@|BILL_FLAG=1,
     * and a null value is appended as the text null. queryAccount sends this raw, submitPayment
     * and confirmPayment URL-encode it, and verifyGateway encodes it with AAPayAdapter.
     */
    private String buildCcbParam(PaymentSession session) {
        StringBuilder buffer = new StringBuilder();

        buffer.append("CONTRACT_NO=").append(session.getOrderId());
        buffer.append("|@|PAYMENT=").append(session.getAmount());
        buffer.append("|@|Rchg_Py_Ind=").append("0");
        buffer.append("|@|SRP_Prj_TpCd=").append("1404");
        buffer.append("|@|Entrst_Prj_ID=").append(session.getPaymentInfo().getTitle());
        buffer.append("|@|BILL_FLAG=").append("1");

        Logger.d(TAG, "CCBPARAM[" + buffer.toString() + "]");

        return buffer.toString();
    }

    /**
     * Builds the text to sign from the request's PAYMENT and CCBPARAM, with NETUSER_ID fixed to
     * non and FEE to 0.00, then stores TextHelper.formatText of that text in MAC. Both fields are
     * read here, so they must already hold their final values. With PAYMENT 10.00 and CCBPARAM X,
     * the text begins NETUSER_ID=non&PAYMENT=10.00&FEE=0.00&CCBPARAM=X and ends with the fixed
     * PUB32 pair.
     */
    private void signRequest(PaymentRequest request) {
        String text = String.format("NETUSER_ID=%s&PAYMENT=%s&FEE=%s&CCBPARAM=%s&PUB32=PUB32_PLACEHOLDER",
            "non", request.PAYMENT, "0.00", request.CCBPARAM);
        Logger.d(TAG, "MAC[" + text + "]");
        Logger.d(TAG, "abc.MAC["+ TextHelper.formatText("abc") + "]");

        request.MAC = TextHelper.formatText(text);
    }

    /**
     * URL-encodes the value with the GBK charset, so & and = become %26 and %3D and spaces become
     * +, which keeps them from splitting the &-joined request string. If the charset is not
     * supported, the failure is logged and the input is returned unchanged.
     */
    private String encodeParam(String input) {
        String result = input;
        try {
            result = URLEncoder.encode(input, "GBK");
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "Failed to encode [" + input + "]", e);
        }

        return result;
    }
    /**
     * Inflates the confirmation layout and fills it from two sources: the ysh PaymentRequest
     * stored under the "paymentInfo" attribute and the session's OrderInfo. The activity's title
     * bar shows the request id. The security component, looked up in the activity rather than in
     * the inflated view, supplies the SMS label when it exists. The "paymentInfo" attribute must
     * be present, since the request is dereferenced for the title, bill name and amount.
     */
    @Override
    public PaymentConfirmView createConfirmView(final Activity activity, PaymentSession session) throws FrameworkException {
        // 处理title
        TextView title = (TextView) activity.findViewById(R.id.lbl_titlebar_title);

        // 处理界面
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PaymentConfirmView confirmView = (PaymentConfirmView) inflater.inflate(R.layout.ysh_yy_commpayment_confirm_view, null);
        com.vellarex.mobilepayment.ysh.model.PaymentRequest request = (com.vellarex.mobilepayment.ysh.model.PaymentRequest) session.getAttribute("paymentInfo");
        OrderInfo paymentfee = session.getPaymentInfo();

        TextView name = (TextView)confirmView.findViewById(R.id.tvBillName);

        TextView lable1 = (TextView)confirmView.findViewById(R.id.lable1);
        TextView lable2 = (TextView)confirmView.findViewById(R.id.lable2);
        TextView lable3 = (TextView)confirmView.findViewById(R.id.lable3);
        TextView lable4 = (TextView)confirmView.findViewById(R.id.lable4);
        PaymentSecurityComponent securityComponent = (PaymentSecurityComponent)activity.findViewById(R.id.securityComponent);
        SmsVerificationCodeComponent smsVerificationCodeComponent = null;

        if(securityComponent!=null){
            smsVerificationCodeComponent = securityComponent.getSmsVerificationCodeComponent();
        }


        // Aligns the pay-type name with the four fixed labels by adding four spaces for each
        // character of difference from four. A five-character pay type gives count 1, so each
        // label and the SMS label get four leading spaces. A two-character one gives count 2, so
        // the name itself gets eight leading spaces. An empty pay type pads nothing.
        if(!paymentfee.getPayType().isEmpty()){
            if(paymentfee.getPayType().length()>=4){
                name.setText(paymentfee.getPayType() + "：");
                int count = paymentfee.getPayType().length()-4;
                StringBuilder mBuilder = new StringBuilder();

                for(int i=0;i<count;i++){
                    mBuilder.append("    ");
                }
                lable1.setText(mBuilder.toString() + lable1.getText());
                lable2.setText(mBuilder.toString() + lable2.getText());
                lable3.setText(mBuilder.toString() + lable3.getText());
                lable4.setText(mBuilder.toString() + lable4.getText());
                if(smsVerificationCodeComponent!=null){
                    smsVerificationCodeComponent.setLabel(mBuilder.toString() + smsVerificationCodeComponent.getLabel());
                }
            }else{
                // 名称不足4个字时在前面补齐空格
                int count = 4-paymentfee.getPayType().length();
                StringBuilder mBuilder = new StringBuilder();
                for(int i=0;i<count;i++){
                    mBuilder.append("    ");
                }
                name.setText(mBuilder.toString() + paymentfee.getPayType() +"：");
            }
        }

        title.setText(request.getRequestId());

        //缴费单位
        TextView area = (TextView) confirmView.findViewById(R.id.tv_bill_back_show_area);
        TextView itemUnit = (TextView) confirmView.findViewById(R.id.tv_bill_back_show_item_unit);
        area.setText(session.getRegion().getEnglishName() + " " + session.getRegion().getName());
        itemUnit.setText(paymentfee.getDisplayName());

        TextView contactNo = (TextView) confirmView
                .findViewById(R.id.tv_bill_back_show_contact_no);
        contactNo.setText((CharSequence) request.getExtras().get("bill_name"));

        TextView money = (TextView)confirmView.findViewById(R.id.tv_bill_back_show_money);
        // The amount is substituted into the nb_pay_yuan_msg string resource and parsed as HTML,
        // so markup in that resource is rendered rather than shown.
        money.setText(Html.fromHtml(String.format(activity.getString(R.string.nb_pay_yuan_msg), request.getFormattedAmount())));
        TextView account = (TextView)confirmView.findViewById(R.id.tv_bill_back_show_account);
        EditTextHelper helper = new EditTextHelper();

        // 如果有使用网银账号，尝试使用网银账号
        if (session.getAttribute(NetBankResult.NY0001Model.class.getName()) != null) {
            NetBankResult.NY0001Model model = (NetBankResult.NY0001Model)session.getAttribute(NetBankResult.NY0001Model.class.getName());
            helper.formatCardNumber(account, model.accountNo);
        }
        else {
            helper.formatCardNumber(account, (String) session.getAttribute("account"));
        }

        return confirmView;
    }

    /**
     * Removes only the SmsRequest stored by sendSmsCode; the PayResult and A26333 result
     * attributes stay in the session.
     */
    @Override
    public void removeStoredResult(PaymentSession session) throws FrameworkException {
        session.removeAttribute(SmsRequest.class.getName());
    }

    /**
     * Sends the payment using the account model stored by queryAccount, which is dereferenced
     * directly, so queryAccount must have succeeded first. The fields are joined into one
     * &-separated string, with the two names and CCBPARAM URL-encoded and the rest appended raw,
     * and the whole string is encrypted into ccbParam. Reserved3 goes out as SMSCODE. Because
     * sendSmsCode resets it to null, the entered code must be set after the SMS is sent, or the
     * text null is sent.
     */
    @Override
    public BaseFragment submitPayment(PaymentSession session) throws FrameworkException {
        NetBankResult.A26203Model accountModel = session.getBankQuery();
        OrderInfo paymentInfo = session.getPaymentInfo();

        CcbRequest request = new CcbRequest();
        StringBuilder buffer = new StringBuilder();
        buffer.append("PT_STYLE=").append("3");
        buffer.append("&CCB_IBSVersion=").append("V5");
        buffer.append("&TXCODE=").append("A26230");
        buffer.append("&SERVLET_NAME=MobileClientMainPlat");
        buffer.append("&NETUSER_ID=").append("non");
        buffer.append("&BILL_ITEM=").append(paymentInfo.getOrderId());
        buffer.append("&CERT_ID=").append(accountModel.certId);
        buffer.append("&CERT_TYP=").append(accountModel.certType);
        buffer.append("&CUST_NM=").append(encodeParam(accountModel.customerName));
        buffer.append("&ACCOUNT=").append(accountModel.accountNo);
        buffer.append("&ACCT_TYPE=").append(accountModel.accountType);
        buffer.append("&FUNC_CODE=").append(paymentInfo.getTitle());
        buffer.append("&BILL_CODE=").append(paymentInfo.getAmount());
        buffer.append("&CONTRACT_NO=").append(session.getOrderId());
        buffer.append("&PAYMENT=").append(accountModel.payment);
        buffer.append("&SIGN_BRANCH=").append(accountModel.signBranch);
        buffer.append("&OPENFLAG=").append(accountModel.openFlag);
        buffer.append("&CVV=").append(session.getReserved1());
        buffer.append("&EXPIRE=").append(session.getReserved2());
        buffer.append("&MOBILE=").append(accountModel.mobile);
        buffer.append("&CCBNETSIGNDATA=").append(accountModel.ccbNetSignData);

        String z = "";
        String digest = "";
        // With a non-empty channel, requestA26000Page is called first and the two PayParams values
        // are read only after it returns. With an empty channel, Z and CCB_PWD_MAP_GIGEST are sent
        // as empty values.
        if (session.getChannel().length() > 0) {
            NetbankInterface.requestA26000Page(AppContext.getInstance().getContext(), session.getChannel());
            z = PayParams.apiBaseUrl;
            digest = PayParams.apiVersion.trim();
        }
        buffer.append("&Z=").append(z);
        buffer.append("&CCB_PWD_MAP_GIGEST=").append(digest);

        buffer.append("&CUST_NAME=").append(encodeParam(session.getRemark()));
        buffer.append("&FLOWNO=").append("");
        buffer.append("&SMSCODE=").append(session.getReserved3());
        buffer.append("&NSKEY=").append(accountModel.nsKey);
        buffer.append("&BRANCHCODE=").append(paymentInfo.getPhone());
        buffer.append("&VIEW_FLAG=2");
        // The inner "|@|" list is URL-encoded as one value, so its |, @ and = characters become
        // %7C, %40 and %3D and cannot be mistaken for the outer separators.
        buffer.append("&CCBPARAM=").append(encodeParam(buildCcbParam(session)));
        buffer.append("&TXFLAG=E");

        Logger.d(TAG, "ccbParam[length=" + buffer.length() + "]");

        request.ccbParam = SafeHelper.encrypt(buffer.toString());

        PayResult payResult = (PayResult) NetbankInterface.send(request, new JsonBean.JsonBeanParser(PayResult.class));
        if (payResult == null) {
            throw new FrameworkException("交易支付失败");
        }

        session.setAttribute(PayResult.class.getName(), payResult);

        return new SuccessPopup();
    }

    /**
     * Sends the A27230 transaction built from the NY0001Model account in the session, which must
     * be present because its fields are read directly; submitPayment uses the A26203 model
     * instead. Fields are put one by one into the CcbRequest, and build is called after the last
     * put and before send. Here CCBNETSIGNDATA comes from the session's bank request period.
     */
    @Override
    public BaseFragment confirmPayment(PaymentSession session) throws FrameworkException {
        OrderInfo paymentInfo = session.getPaymentInfo();
        NetBankResult.NY0001Model account = (NetBankResult.NY0001Model)session.getAttribute(NetBankResult.NY0001Model.class.getName());

        CcbRequest request = new CcbRequest();
        request.put("PT_STYLE", "3");
        request.put("CCB_IBSVersion", "V5");
        request.put("TXCODE", "A27230");
        request.put("BRANCHID", account.branchId);
        request.put("SERVLET_NAME", "MobileClientMainPlat");
        request.put("BILL_CODE", paymentInfo.getAmount());
        request.put("FUNC_CODE", paymentInfo.getTitle());
        request.put("INOU_ITM_NO", paymentInfo.getOrderId());
        request.put("CONTRACT_NO", session.getOrderId());
        request.put("FLOWNO", "");
        request.put("MERBRANCH", paymentInfo.getPhone());
        request.put("NETUSER_ID2", "non");
        request.put("PAYMENT", session.getAmount());
        request.put("VIEW_FLAG", "2");
        request.put("NETUSER_ID", "non");
        request.put("ACCT_NO", account.accountNo);
        request.put("EXPIRE", session.getReserved2());
        request.put("CVV2", session.getReserved1());

        String z = "";
        String digest = "";
        if (session.getChannel().length() > 0) {
            NetbankInterface.requestA26000Page(AppContext.getInstance().getContext(), session.getChannel());
            z = PayParams.apiBaseUrl;
            digest = PayParams.apiVersion.trim();
        }
        request.put("Z", z);
        request.put("CCB_PWD_MAP_GIGEST", digest);

        request.put("CCBPARAM", encodeParam(buildCcbParam(session)));
        request.put("SMSCODE", session.getReserved3());
        request.put("CCBNETSIGNDATA", session.getBankRequest().period);

        request.build();
        PayResult payResult = (PayResult) NetbankInterface.send(request, new JsonBean.JsonBeanParser(PayResult.class));
        if (payResult == null) {
            throw new FrameworkException("交易支付失败");
        }

        session.setAttribute(PayResult.class.getName(), payResult);

        // The NY0008 call runs only after the PayResult is stored. Any exception is swallowed and
        // leaves result null, so setBankContext then receives null and the payment still returns a
        // SuccessPopup.
        NetBankResult.NY0008Model result = null;
        try {
            // 后续交易，网银连续调用，忽略异常，避免交易失败。
            result = NetbankInterface.requestNY0008(AppContext.getInstance().getAppContext(),
                                                    account.branchId,
                                                    account.customerId,
                                                    account.accountNo,
                                                    account.accountType,
                                                    account.currency,
                                                    paymentInfo.getTitle(),
                                                    paymentInfo.getAddress(),
                                                    session.getOrderId(),
                                                    "01",
                                                    session.getAmount(),
                                                    paymentInfo.getAmount(),
                                                    paymentInfo.getDisplayName());
        } catch (Exception e) {
            // mute, 后续交易失败，不能影响支付交易。
        }
        session.setBankContext(result);

        return new SuccessPopup();
    }

    /**
     * Queries the account with values from the session attributes account, branchid and extracode;
     * branchid fills MERBRANCH, MERCHANTID and BRANCHID alike, and CCBPARAM is sent unencoded. A
     * null reply throws, and so does a reply with success false: for code E01 and message M the
     * exception text is "E01, M". The model is stored only on success. If the following SMS
     * request fails, its exception propagates even though the account model is already stored.
     */
    @Override
    public NetBankResult.A26203Model queryAccount(PaymentSession session) throws FrameworkException {
        com.solvodor.business.life.payment.message.PaymentRequest request = new com.solvodor.business.life.payment.message.PaymentRequest();
        request.ACCOUNT = (String)session.getAttribute("account");
        request.MERBRANCH = (String)session.getAttribute("branchid");
        request.BILL_ITEM = "01010";
        request.PAYMENT = session.getAmount();
        request.TXFLAG = session.getBizType();
        request.MERCHANTID = (String)session.getAttribute("branchid");
        request.PT_CONFIRM_PWD = (String)session.getAttribute("extracode");
        request.BRANCHID = (String)session.getAttribute("branchid");
        request.CCBPARAM = buildCcbParam(session);

        NetBankResult.A26203Model accountModel = NetbankInterface.requestA26203FromRequest(request);

        if (accountModel == null) {
            throw new FrameworkException("账号查询失败");
        } else if (! accountModel.success) {
            throw new FrameworkException(String.format("%s, %s", accountModel.errorCode, accountModel.errorMessage));
        } else {
            session.setBankQuery(accountModel);
        }

        // 当查询账户成功后，发送短信验证码
        sendSmsCode(session);

        return accountModel;
    }


    /**
     * Requests an SMS verification code for the account model stored by queryAccount, which must
     * be set first. The SmsRequest is stored before any network call, so removeStoredResult finds
     * it even if the request fails. Reserved3 is cleared, so a code entered before this call is no
     * longer sent as SMSCODE. Server time is synced before requestA26333, and only a successful
     * reply is stored.
     */
    public NetBankResult.A26333Model sendSmsCode(PaymentSession session) throws FrameworkException {
        NetBankResult.A26203Model accountModel = session.getBankQuery();
        SmsRequest request = new SmsRequest();
        request.MOBILE = accountModel.mobile;
        request.ACCT_NO = accountModel.accountNo;
        request.AMOUNT = accountModel.payment;
        request.SUBMOBILE = accountModel.getSubMobile();
        request.CCBNETSIGNDATA = accountModel.ccbNetSignData;
        request.PHFLAG = "";
        request.CZMOBILE = "";

        session.setReserved3(null);
        session.setAttribute(SmsRequest.class.getName(), request);

        NetbankInterface.syncServerTime(AppContext.getInstance().getContext());

        NetBankResult.A26333Model smsModel = NetbankInterface.requestA26333(AppContext.getInstance().getContext(),
                                                                             request.ACCT_NO,
                                                                             request.AMOUNT,
                                                                             request.SUBMOBILE,
                                                                             request.CCBNETSIGNDATA,
                                                                             request.PHFLAG,
                                                                             request.CZMOBILE);

        if (smsModel == null) {
            throw new FrameworkException("发送短信验证码失败");
        } else if (! smsModel.success) {
            throw new FrameworkException(String.format("%s, %s", smsModel.errorCode, smsModel.errorMessage));
        } else {
            session.setAttribute(NetBankResult.A26333Model.class.getName(), smsModel);
        }

        return smsModel;
    }


    /**
     * Checks the payment gateway with a PaymentRequest whose account fields depend on the pay
     * mode. ACCOUNT mode sends empty account name, account number and detail with LEVYTYPE 1. Any
     * other mode reads the NY0001Model from the session, which must be present, and also sends the
     * user id and configured mobile number with LEVYTYPE 3. A null reply or success false throws.
     */
    @Override
    public NetBankResult.A26100Model verifyGateway(PaymentSession session) throws FrameworkException {
        OrderInfo paymentInfo = session.getPaymentInfo();
        PaymentRequest payRequest = new PaymentRequest();
        payRequest.TXFLAG = "E";
        payRequest.BUSN_FLAG = "1";
        payRequest.BILL_CODE = paymentInfo.getAmount();
        payRequest.FUNC_CODE = paymentInfo.getTitle();
        payRequest.CONTRACT_NO = session.getOrderId();
        payRequest.BRANCHID = paymentInfo.getPhone();

        if (session.getPayMode() == PaymentSession.PayMode.ACCOUNT) {
            // 信用卡支付
            payRequest.ACCNAME = "";
            payRequest.OUT_ACCNO = "";
            payRequest.DETAIL = "";
            payRequest.LEVYTYPE = "1";
        }
        else {
            // 网银支付
            NetBankResult.NY0001Model account = (NetBankResult.NY0001Model)session.getAttribute(NetBankResult.NY0001Model.class.getName());
            payRequest.ACCNAME = account.accountName;
            payRequest.DETAIL = account.branchId;
            payRequest.OUT_ACCNO = account.accountNo;
            payRequest.REMARK1 = JumpUtils.getUserId();
            payRequest.REMARK2 = ConfigStore.getValueWithFlag("MOBILENO", true);
            payRequest.LEVYTYPE = "3";
        }

        payRequest.INOU_ITM_NO = paymentInfo.getOrderId();
        payRequest.PAYMENT = session.getAmount();

        AAPayAdapter adapter = new AAPayAdapter();
        // Unlike the payment calls, this one encodes CCBPARAM with AAPayAdapter rather than GBK
        // URL encoding, and signRequest then signs the encoded value, so this assignment and
        // PAYMENT must both precede it.
        payRequest.CCBPARAM = adapter.encode(buildCcbParam(session));

        signRequest(payRequest);

        NetBankResult.A26100Model result = NetbankInterface.requestA26100FromPayment(payRequest);

        if (result == null) {
            throw new FrameworkException("支付网关校验失败");
        } else if (! result.success) {
            throw new FrameworkException(String.format("%s, %s", result.errorCode, result.errorMessage));
        }

        return result;
    }
}
