/*
 * Runs a bill payment through net-bank requests, with each step reading and writing typed
 * attributes on one shared PaymentSession. verifyGateway builds a gateway check request from the
 * PaymentContext, MACs it and stores the reply as the session's bank request. queryAccount sends
 * an account query, stores the A26203 model and then requests an SMS code. submitPayment (from
 * that A26203 model) and confirmPayment (from an NY0001 model and the bank request) each build a
 * payment request, store the PayResult and return a SuccessView. createConfirmView fills a
 * confirmation layout from the same session data, so call order matters wherever a step reads what
 * an earlier one stored.
 */
package com.solvodor.business.life.netbank.confirm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.symetor.common.listener.ConfigStore;
import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.ui.region.City;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.bill.BillDetail;
import com.solvodor.business.life.payment.bill.BillItem;
import com.solvodor.business.life.payment.bill.BillQuery;
import com.solvodor.business.life.payment.context.PaymentContext;
import com.solvodor.business.life.cashier.state.AccountPayRequest;
import com.solvodor.business.life.cashier.state.NetBankPayRequest;
import com.solvodor.business.life.cashier.state.SmsPayRequest;
import com.solvodor.business.life.cashier.view.SuccessView;
import com.solvodor.business.life.payment.component.PaymentConfirmView;
import com.solvodor.business.life.payment.flow.EmptyPaymentFlow;
import com.solvodor.business.life.payment.message.PayResult;
import com.solvodor.business.life.payment.message.SmsRequest;
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.business.life.payment.message.JsonBean.ResponseParser;
import com.solvodor.business.life.payment.request.PaymentRequest;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.TextFormatter;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTLabel;
import com.vellarex.accountpayment.pay.utils.AAPayAdapter;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.PayParams;
import com.vellarex.accountpayment.pay.utils.TextHelper;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.util.BranchUtil;

import org.json.JSONObject;

/**
 * Overrides the flow steps of EmptyPaymentFlow. It holds no state of its own, so everything that
 * passes between steps goes through the PaymentSession.
 */
public class NetBankPaymentHandler extends EmptyPaymentFlow {

    /**
     * Log tag, used only when signRequest writes the MAC source string to the debug log.
     */
    private static final String TAG = NetBankPaymentHandler.class.getSimpleName();

    /**
     * Needs the A26203 model stored by queryAccount and a PaymentContext in the session, since
     * both are dereferenced without checks. Returns a SuccessView for any non-null parsed
     * PayResult and throws FrameworkException when the parser yields null.
     */
    @Override
    public BaseFragment submitPayment(PaymentSession paymentSession) throws FrameworkException {
        OrderInfo orderInfo = paymentSession.getPaymentInfo();
        NetBankResult.A26203Model a26203 = paymentSession
                .getTypedAttribute(NetBankResult.A26203Model.class);
        PaymentContext paymentContext = paymentSession
                .getTypedAttribute(PaymentContext.class);
        BillItem billItem = paymentContext.selectedBill;
        // The branch code is normalized from the phone of paymentContext.paymentInfo, not from the
        // session's own OrderInfo read above.
        String branchID = BranchUtil.normalizeBranchCode(paymentContext.paymentInfo
                .getPhone());

        /** 组装支付确认请求参数 */
        NetBankPayRequest netBankPayRequest = new NetBankPayRequest();
        // Account number, type and key come from the A26203 reply, so queryAccount must have run
        // in this session first.
        netBankPayRequest.NSKEY = a26203.nsKey;
        netBankPayRequest.ACCOUNT = a26203.acctNo;
        netBankPayRequest.ACCT_TYPE = a26203.acctType;
        
        netBankPayRequest.MERCHANTID = paymentContext.paymentInfo.getAmount();
        netBankPayRequest.BRANCHCODE = branchID;
        netBankPayRequest.POSID = paymentContext.billDetail.posid;
        netBankPayRequest.CONTRACT_NO = paymentSession.getOrderId();
        
        netBankPayRequest.SEQUENCE_CODE = paymentContext.billDetail.sequence_code;
        netBankPayRequest.FUNC_CODE = paymentContext.billDetail.bill_code;
        netBankPayRequest.BILL_NO = paymentContext.billDetail.bill_no;
        netBankPayRequest.BILL_FLAG = billItem.bill_flag;
        
        netBankPayRequest.PAYMENT = paymentSession.getAmount();
        // The SMS code is read from reserved3, which queryAccount sets to null before it asks for
        // a new code. Only a value set after that request reaches SMSCODE.
        netBankPayRequest.SMSCODE = paymentSession.getReserved3();
        netBankPayRequest.CCBNETSIGNDATA = a26203.ccbNetSignData;
        netBankPayRequest.EXPIRE = paymentSession.getReserved2();

        netBankPayRequest.CUST_NAME = paymentSession.getRemark();
        netBankPayRequest.CVV = paymentSession.getReserved1();
        
        //有通道号时先按通道号生成参数，再取出填入
        String csId =paymentSession.getChannel();
        // getChannel must be non-null here. An empty channel sends Z and CCB_PWD_MAP_GIGEST as
        // null. A non-empty one calls requestA26000Page for that channel first and only then reads
        // the PayParams values, with apiVersion trimmed.
        if(csId.length()>0){
            AppContext appContext = AppContext.getInstance();
            NetbankInterface.requestA26000Page(appContext.getContext(), paymentSession.getChannel());
            String url = PayParams.apiBaseUrl;
            String apiVersion = PayParams.apiVersion.trim() ;
            netBankPayRequest.Z = url ;
            netBankPayRequest.CCB_PWD_MAP_GIGEST = apiVersion;
        }else{
            netBankPayRequest.Z = null;
            netBankPayRequest.CCB_PWD_MAP_GIGEST = null;
        }
        //专属分行签约参数SIGN_BRAN
        netBankPayRequest.SIGN_BRAN = a26203.signBran;
        
        // Customer details are copied only when a BillQuery exists. Otherwise this method leaves
        // those request fields unassigned.
        if (paymentContext.billQuery != null) {
            BillQuery billQuery = paymentContext.billQuery;
            netBankPayRequest.ADD = billQuery.address;
            netBankPayRequest.EMAIL = billQuery.email;
            netBankPayRequest.ID = billQuery.idNo;
            netBankPayRequest.ID_TYPE = billQuery.idType;
            netBankPayRequest.NAME = billQuery.name;
            netBankPayRequest.PHONE = billQuery.phone;
            netBankPayRequest.POS = billQuery.postCode;
            netBankPayRequest.REMARK1 = billQuery.remark;
        }

        //INOU_ITM_NO：本地订单流水号
        netBankPayRequest.INOU_ITM_NO = orderInfo.getOrderId();
        netBankPayRequest.SIGN_BRANCH = a26203.signBranch;
        // FLOWNO always goes out as an empty string.
        netBankPayRequest.FLOWNO = "";
        
        // The reply is parsed into a PayResult by JsonBeanParser. The null check below is the only
        // failure test this method applies.
        PayResult payResult = (PayResult) NetbankInterface.sendCheckedRequest(
                netBankPayRequest, new JsonBean.JsonBeanParser(PayResult.class));
        
        if (payResult == null) {
            throw new FrameworkException("交易支付失败");
        }

        // The result is stored under PayResult.class so anything holding the session can read it
        // after this step returns.
        paymentSession.setTypedAttribute(PayResult.class, payResult);

        return new SuccessView();
    }

    /**
     * Same payment as submitPayment, but it pays from the NY0001 account model and requires a
     * net-bank login first. BILL_NO, POSID and SEQUENCE_CODE are guarded by null checks on
     * billDetail. FUNC_CODE reads billDetail directly, so billDetail must be set.
     */
    @Override
    public BaseFragment confirmPayment(PaymentSession paymentSession)
            throws FrameworkException {
        // The login check runs before any session data is read, so a missing login stops the
        // method before a request is built.
        SsoController.getInstance().requireNetBankLogin();

        OrderInfo orderInfo = paymentSession.getPaymentInfo();
        NetBankResult.NY0001Model ny = paymentSession
                .getTypedAttribute(NetBankResult.NY0001Model.class);
        PaymentContext pc = paymentSession
                .getTypedAttribute(PaymentContext.class);
        BillItem billItem = pc.selectedBill;

        AccountPayRequest apr = new AccountPayRequest();
        // USERID comes from the proxy's cached values and SKEY from the network config entry
        // "EBANK_SKEY", not from the session.
        apr.USERID = CcbClientProxy.getCachedValue("USERID");
        apr.BRANCHID = ny.branchId;
        apr.SKEY = NetworkConfig.getParams().get("EBANK_SKEY");
        apr.ACCT_NO = ny.acctNo;
        apr.ACCT_TYPE = ny.acctType;
        apr.BILL_FLAG = billItem.bill_flag;
        if (pc.billDetail != null) {
            apr.BILL_NO = pc.billDetail.bill_no;
        }
        // BUSN_FLAG takes the same bill_flag value as BILL_FLAG.
        apr.BUSN_FLAG = billItem.bill_flag;
        apr.CONTRACT_NO = paymentSession.getOrderId();
        apr.EXPIRE = paymentSession.getReserved2();
        apr.CVV2 = paymentSession.getReserved1();

        if (pc.billQuery != null) {
            BillQuery billQuery = pc.billQuery;
            apr.ADD = billQuery.address;
            apr.EMAIL = billQuery.email;
            apr.ID = billQuery.idNo;
            apr.ID_TYPE = billQuery.idType;
            apr.NAME = billQuery.name;
            apr.PHONE = billQuery.phone;
            apr.POS = billQuery.postCode;
            apr.REMARK1 = billQuery.remark;
        }
        // FBRANCHCODE repeats the account branch used for BRANCHID. MERBRANCH is instead
        // normalized from the order's phone field.
        apr.FBRANCHCODE = ny.branchId;
        apr.FLOWNO = "";
        apr.FUNC_CODE = pc.billDetail.bill_code;
        apr.INOU_ITM_NO = orderInfo.getOrderId();
        apr.MERBRANCH = BranchUtil.normalizeBranchCode(orderInfo.getPhone());
        apr.MERCHANTID = orderInfo.getAmount();
        apr.ORDERID = "";
        apr.PAYMENT = paymentSession.getAmount();
        if (pc.billDetail != null) {
            apr.POSID = pc.billDetail.posid;
        }
        apr.REPAY_FLAG = billItem.repay_flag;
        if (pc.billDetail != null) {
            apr.SEQUENCE_CODE = pc.billDetail.sequence_code;
        }
        String channelId = paymentSession.getChannel();
        // Same channel rule as in submitPayment: an empty channel nulls both fields, a non-empty
        // one requests the A26000 page before the PayParams values are read.
        if(channelId.length()>0){
            AppContext appContext = AppContext.getInstance();
            NetbankInterface.requestA26000Page(appContext.getContext(), paymentSession.getChannel());
            String url = PayParams.apiBaseUrl;
            String apiVersion = PayParams.apiVersion.trim() ;
            apr.Z = url ;
            apr.CCB_PWD_MAP_GIGEST = apiVersion;
        }else{
            apr.Z = null;
            apr.CCB_PWD_MAP_GIGEST = null;
        }
        apr.SMSCODE_1 = paymentSession.getReserved3();
        // The sign data comes from the session's bank request, which verifyGateway sets to its
        // A26100 reply, so that step must have run first.
        apr.CCBNETSIGNDATA = paymentSession.getBankRequest().ccbNetSignData;
        PayResult payResult = (PayResult) NetbankInterface.sendCheckedRequest(
                apr, new JsonBean.JsonBeanParser(PayResult.class));

        if (payResult == null) {
            throw new FrameworkException("交易支付失败");
        }

        paymentSession.setTypedAttribute(PayResult.class, payResult);
            // The NY0008 query runs after the payment has already succeeded. Any exception it
            // throws is swallowed and ny0008 stays null, so the method still returns success. "01"
            // is passed as a fixed argument.
            NetBankResult.NY0008Model ny0008 = null;
        try {
            ny0008 = NetbankInterface.requestNY0008(AppContext
                    .getInstance().getAppContext(),
                    ny.branchId, ny.custNo, ny.acctNo, ny.acctType, ny.acctAlias,
                    orderInfo.getTitle(), orderInfo.getStatus(),
                    paymentSession.getOrderId(), "01",
                    paymentSession.getAmount(), orderInfo.getAmount(), orderInfo.getDisplayName());
        } catch (Exception ignore) {
        }
        // The bank context is overwritten even when the NY0008 query failed, which leaves it null.
        paymentSession.setBankContext(ny0008);
        return new SuccessView();
    }

    /**
     * Every field except the amount is filled only when its source is non-null, so a sparse
     * session still yields a view with blank labels rather than an exception.
     */
    @Override
    public PaymentConfirmView createConfirmView(Activity context,
            PaymentSession paymentSession) throws FrameworkException {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the view comes back unattached and the caller must add it
        // to a hierarchy.
        PaymentConfirmView paymentConfirmView = (PaymentConfirmView) inflater.inflate(
                R.layout.ysh_common_payment_confirm_view, null);

        TextView areaView = (TextView) paymentConfirmView.findViewById(R.id.area);
        TextView unitView = (TextView) paymentConfirmView.findViewById(R.id.unit);
        TextView contractNoLabelView = (TextView) paymentConfirmView
                .findViewById(R.id.contractNoLabel);
        TextView contactNoView = (TextView) paymentConfirmView.findViewById(R.id.contactNo);
        TextView accountNoView = (TextView) paymentConfirmView.findViewById(R.id.accountNo);
        TextView amountView = (TextView) paymentConfirmView.findViewById(R.id.amount);
 

        City region = paymentSession.getRegion();
        if (region != null) {
            // Shows the English and local region names separated by one space. For example,
            // "Beijing" and "北京" display as "Beijing 北京".
            areaView.setText(String.format("%s %s", region.getEnglishName(), region.getName()));
        }

        OrderInfo orderInfo = paymentSession.getPaymentInfo();
        if (orderInfo != null) {
            unitView.setText(orderInfo.getDisplayName());
        }

        PaymentContext pc = paymentSession
                .getTypedAttribute(PaymentContext.class);
        if (pc != null) {
            BillItem billItem = pc.selectedBill;
            if (billItem != null) {
                // The label is the bill name followed by a full-width colon. The project line is
                // filled only in this branch, when a selected bill exists.
                contractNoLabelView.setText(billItem.bill_name + "：");
                TextView projectView = (TextView) paymentConfirmView.findViewById(R.id.project);
                projectView.setText(pc.selectedBill.bill_code_desc);
            }
        }

        // Filled only when the PaymentContext and its billDetail are present.
        if (pc != null && pc.billDetail != null) {
            contactNoView.setText(pc.billDetail.getDescription());
        }

        // This is the same "account" attribute that queryAccount sends as ACCOUNT. It is masked
        // before display.
        String account = (String) paymentSession.getAttribute("account");
        if (account != null) {
            accountNoView.setText(TextFormatter.maskAccount(account));
        }
        // The amount is shown as is with the yuan sign appended: "100.00" becomes "100.00元", and a
        // null amount shows as "null元".
        amountView.setText(paymentSession.getAmount() + "元");

        // Alignment runs after all the texts are set.
        NTLabel.alignAll(paymentConfirmView);

        return paymentConfirmView;
    }

    /**
     * Sends the account query, stores its A26203 reply, then requests an SMS code using fields of
     * that reply. Needs a PaymentContext with selectedBill and billDetail set. A null or
     * unsuccessful SMS reply throws FrameworkException, and the A26203 model is returned only
     * after the SMS request succeeds.
     */
    @Override
    public NetBankResult.A26203Model queryAccount(PaymentSession paymentSession) throws FrameworkException {
        OrderInfo orderInfo = paymentSession.getPaymentInfo();
        PaymentContext pc = paymentSession
                .getTypedAttribute(PaymentContext.class);
        BillItem billItem = pc.selectedBill;

        SmsPayRequest rcr = new SmsPayRequest();
        rcr.ACCOUNT = (String) paymentSession.getAttribute("account");
        rcr.PAYMENT = paymentSession.getAmount();
        rcr.MERCHANTID = orderInfo.getAmount();
        rcr.POSID = pc.billDetail.posid;
        rcr.MERBRANCH = BranchUtil.normalizeBranchCode(orderInfo.getPhone());
        rcr.REPAY_FLAG = billItem.repay_flag;
        rcr.FUNC_CODE = pc.billDetail.bill_code;
        rcr.BILL_NO = pc.billDetail.bill_no;
        // PT_CONFIRM_PWD is taken from the "extracode" session attribute.
        rcr.PT_CONFIRM_PWD = (String) paymentSession.getAttribute("extracode");

        // The response parser is an anonymous class. Its static block calls ELibrary once, when
        // that class is first initialized, and its parse method returns null.
        NetBankResult.A26203Model a26203 = NetbankInterface.sendCheckedRequest(
                rcr, new JsonBean.ResponseParser<NetBankResult.A26203Model>() {
                    static {
                        ELibrary.getLibrary().i1("MjY4NDM4Mzgx");
                    }

                    @Override
                    public NetBankResult.A26203Model parse(JSONObject json) throws FrameworkException {
                        return null;
                    }
                });
        // The reply is stored twice: as a typed attribute, which submitPayment reads, and as the
        // session's bank query.
        paymentSession.setTypedAttribute(NetBankResult.A26203Model.class, a26203);
        
        paymentSession.setBankQuery(a26203);

        // 组装发送短信请求参数
        SmsRequest smsRequest = new SmsRequest();
        // Both MOBILE and SUBMOBILE take the "last4No" session attribute. PHFLAG and CZMOBILE go
        // out as empty strings.
        smsRequest.MOBILE = (String) paymentSession.getAttribute("last4No");
        smsRequest.ACCT_NO = a26203.acctNo;
        smsRequest.AMOUNT = a26203.amount;
        smsRequest.SUBMOBILE = (String) paymentSession.getAttribute("last4No");
        smsRequest.CCBNETSIGNDATA = a26203.ccbNetSignData;
        smsRequest.PHFLAG = "";
        smsRequest.CZMOBILE = "";
        
        // Clears any earlier SMS code before a new one is requested, so submitPayment cannot send
        // a code from an older request.
        paymentSession.setReserved3(null);
        paymentSession.setTypedAttribute(SmsRequest.class, smsRequest);

        // Server time is synced before the SMS request is sent.
        NetbankInterface.syncServerTime(AppContext.getInstance().getContext());
        // 获取短信验证码
        NetBankResult.A26333Model sms = NetbankInterface.requestA26333(
                    AppContext.getInstance().getContext(), smsRequest.ACCT_NO,
                smsRequest.AMOUNT, smsRequest.SUBMOBILE,
                smsRequest.CCBNETSIGNDATA, smsRequest.PHFLAG,
                smsRequest.CZMOBILE);
            if (sms == null) {
                throw new FrameworkException("发送短信验证码失败");
            }

            if (!sms.success) {
                // %n inserts the platform line separator, so the message shows the error code and
                // the error text on separate lines.
                throw new FrameworkException(String.format("%s%n%s",
                        sms.errorCode, sms.errorMsg));
            }

        // The SMS reply is stored only after it succeeds.
        paymentSession.setTypedAttribute(NetBankResult.A26333Model.class, sms);
        return a26203;
    }

    /**
     * Builds the A26100 gateway check from the PaymentContext, which must be non-null. Fields
     * named in the MAC must be final before signRequest runs. A null or unsuccessful reply throws,
     * and a successful one becomes the session's bank request.
     */
    @Override
    public NetBankResult.A26100Model verifyGateway(PaymentSession paymentSession) throws FrameworkException {

        PaymentContext pc = paymentSession
                .getTypedAttribute(PaymentContext.class);

        OrderInfo orderInfo = pc.paymentInfo;
        if (pc.paymentInfo == null) {
            // A missing OrderInfo is replaced and written back into the context, so later steps
            // find the same empty object.
            orderInfo = pc.paymentInfo = new OrderInfo();
        }

        BillItem billItem = pc.selectedBill;
        if (pc.selectedBill == null) {
            // A missing selected bill is replaced in the same way and stored in the context.
            billItem = pc.selectedBill = new BillItem();
        }

        BillDetail billDetail = pc.billDetail;
        if (billDetail == null) {
            // Unlike the two cases above, the new BillDetail stays local, so pc.billDetail remains
            // null after this method.
            billDetail = new BillDetail();
        }

        AAPayAdapter adapter = new AAPayAdapter();
        PaymentRequest basePaymentRequest = new PaymentRequest();
        
        // TXFLAG "A" is one of the values covered by the MAC.
        basePaymentRequest.TXFLAG = "A";
        basePaymentRequest.BUSN_FLAG = billItem.bill_flag;
        basePaymentRequest.BILL_CODE = orderInfo.getAmount();
        basePaymentRequest.FUNC_CODE = orderInfo.getTitle();
        basePaymentRequest.BRANCHID = BranchUtil.normalizeBranchCode(orderInfo
                .getPhone());
        basePaymentRequest.MERCHANTID = orderInfo.getAmount();
        // CONTRACT_NO, BILL_NO, EMAIL and POS pass through AAPayAdapter.encode, and the MAC is
        // computed over these encoded values.
        basePaymentRequest.CONTRACT_NO = adapter.encode(pc.accountNo); // 合同号码
        basePaymentRequest.REPAY_FLAG = billItem.repay_flag; // 缴费账号标志
        basePaymentRequest.BILL_FLAG = billItem.bill_flag;

        basePaymentRequest.SEQUENCE_CODE = billDetail.sequence_code;
        basePaymentRequest.BILL_NO = adapter.encode(billDetail.bill_no);
        basePaymentRequest.POSID = billDetail.posid;
        // REMARK1 is the user id here. Unlike in the payment methods, the BillQuery branch below
        // does not overwrite it with billQuery.remark.
        basePaymentRequest.REMARK1 = JumpUtils.getUserId(); // 缴费者客户号

        // 用户信息录入(有用户填什么传什么,没有的用空字符串补充)
        if (pc.billQuery != null) {
            BillQuery billQuery = pc.billQuery;
            basePaymentRequest.ADD = billQuery.address; // 联系地址
            basePaymentRequest.EMAIL = adapter.encode(billQuery.email); // 邮箱地址
            basePaymentRequest.ID = billQuery.idNo; // 证件号码
            basePaymentRequest.ID_TYPE = billQuery.idType; // 证件类型
            basePaymentRequest.NAME = billQuery.name; // 姓名
            basePaymentRequest.PHONE = billQuery.phone; // 手机号码
            basePaymentRequest.POS = adapter.encode(billQuery.postCode); // 邮政编码
        } else {
            // With no BillQuery, these fields become empty strings. signRequest also maps null to
            // empty, so the MAC string comes out the same either way.
            basePaymentRequest.ADD = "";
            basePaymentRequest.EMAIL = "";
            basePaymentRequest.ID = "";
            basePaymentRequest.ID_TYPE = "";
            basePaymentRequest.NAME = "";
            basePaymentRequest.PHONE = "";
            basePaymentRequest.POS = "";
        }

        // MOBILE mode (code "3", the net-bank account pay) needs the NY0001 model in the session
        // and sends LEVYTYPE "3" with the account holder details. ACCOUNT mode blanks those fields
        // and sends "1". With no mode set they stay unset, and they go out null.
        if (paymentSession.getPayMode() == PaymentSession.PayMode.MOBILE) {
            // MOBILE mode needs the NY0001 model in the session. Without it, the next line throws
            // NullPointerException.
            NetBankResult.NY0001Model ny0001 = paymentSession
                    .getTypedAttribute(NetBankResult.NY0001Model.class);
            basePaymentRequest.ACCNAME = ny0001.accName; // 账号姓名
            basePaymentRequest.DETAIL = ny0001.branchId; // 摘要信息

            basePaymentRequest.OUT_ACCNO = ny0001.acctNo; // 原帐号
            basePaymentRequest.REMARK1 = JumpUtils.getUserId();
            // REMARK2 takes the "MOBILENO" value from ConfigStore, read with the flag set to true.
            basePaymentRequest.REMARK2 = ConfigStore.getValueWithFlag(
                    "MOBILENO", true);// 手机号码
            basePaymentRequest.LEVYTYPE = "3";
        } else if (paymentSession.getPayMode() == PaymentSession.PayMode.ACCOUNT) {
            basePaymentRequest.ACCNAME = ""; // 账号姓名
            basePaymentRequest.OUT_ACCNO = "";
            basePaymentRequest.DETAIL = ""; // 摘要信息
            basePaymentRequest.LEVYTYPE = "1";
        }

        basePaymentRequest.INOU_ITM_NO = orderInfo.getOrderId(); // 本地订单流水
        basePaymentRequest.PAYMENT = paymentSession.getAmount();
        basePaymentRequest.CCBPARAM = "";
        // FEE and CURCODE are fixed values, and both are included in the MAC.
        basePaymentRequest.FEE = "0.00";
        basePaymentRequest.CURCODE = "01";

        // Must come after every assignment above, because the MAC covers the field values at call
        // time. A field changed after this call would no longer match its MAC.
        signRequest(basePaymentRequest);
        NetBankResult.A26100Model a26100 = NetbankInterface.requestA26100FromPayment(basePaymentRequest);
        if (a26100 == null) {
            throw new FrameworkException("支付网关校验失败");
        }

        if (!a26100.success) {
            throw new FrameworkException(String.format("%s%n%s", a26100.errorCode,
                    a26100.errorMsg));
        }

        // Stored as the bank request. confirmPayment later reads ccbNetSignData from it.
        paymentSession.setBankRequest(a26100);

        return a26100;
    }

    /**
     * Builds "KEY=value" pairs joined by "&" in a fixed order, with null values written as empty.
     * It then appends TXCODE and a fixed PUB32 pair, and stores TextHelper.formatText of the
     * result as MAC. Reordering the pairs changes the MAC. For example, with only BUSN_FLAG "01"
     * set, the string begins "NETUSER_ID=&BUSN_FLAG=01&FUNC_CODE=".
     */
    private void signRequest(PaymentRequest basePaymentRequest) {
        StringBuilder builder = new StringBuilder();
        // verifyGateway does not assign NETUSER_ID, so this pair carries whatever value the
        // request object already holds, or empty when that is null.
        builder.append("NETUSER_ID=").append(basePaymentRequest.NETUSER_ID == null ? "" : basePaymentRequest.NETUSER_ID);
        builder.append("&BUSN_FLAG=").append(basePaymentRequest.BUSN_FLAG == null ? "" : basePaymentRequest.BUSN_FLAG);
        builder.append("&FUNC_CODE=").append(basePaymentRequest.FUNC_CODE == null ? "" : basePaymentRequest.FUNC_CODE);
        builder.append("&CONTRACT_NO=").append(basePaymentRequest.CONTRACT_NO == null ? "" : basePaymentRequest.CONTRACT_NO);
        builder.append("&PAYMENT=").append(basePaymentRequest.PAYMENT == null ? "" : basePaymentRequest.PAYMENT);
        builder.append("&FEE=").append(basePaymentRequest.FEE == null ? "" : basePaymentRequest.FEE);
        builder.append("&BILL_NO=").append(basePaymentRequest.BILL_NO == null ? "" : basePaymentRequest.BILL_NO);
        builder.append("&REPAY_FLAG=").append(basePaymentRequest.REPAY_FLAG == null ? "" : basePaymentRequest.REPAY_FLAG);
        builder.append("&SEQUENCE_CODE=").append(basePaymentRequest.SEQUENCE_CODE == null ? "" : basePaymentRequest.SEQUENCE_CODE);
        builder.append("&BILL_FLAG=").append(basePaymentRequest.BILL_FLAG == null ? "" : basePaymentRequest.BILL_FLAG);
        builder.append("&MERCHANTID=").append(basePaymentRequest.MERCHANTID == null ? "" : basePaymentRequest.MERCHANTID);
        builder.append("&BRANCHID=").append(basePaymentRequest.BRANCHID == null ? "" : basePaymentRequest.BRANCHID);
        builder.append("&POSID=").append(basePaymentRequest.POSID == null ? "" : basePaymentRequest.POSID);
        builder.append("&CURCODE=").append(basePaymentRequest.CURCODE == null ? "" : basePaymentRequest.CURCODE);
        builder.append("&ID=").append(basePaymentRequest.ID == null ? "" : basePaymentRequest.ID);
        builder.append("&ID_TYPE=").append(basePaymentRequest.ID_TYPE == null ? "" : basePaymentRequest.ID_TYPE);
        builder.append("&PHONE=").append(basePaymentRequest.PHONE == null ? "" : basePaymentRequest.PHONE);
        builder.append("&EMAIL=").append(basePaymentRequest.EMAIL == null ? "" : basePaymentRequest.EMAIL);
        builder.append("&POS=").append(basePaymentRequest.POS == null ? "" : basePaymentRequest.POS);
        builder.append("&TXCODE=A26100");
        builder.append("&TXFLAG=").append(basePaymentRequest.TXFLAG == null ? "" : basePaymentRequest.TXFLAG);
        builder.append("&PUB32="+"2bc1f3a2b00da8f6025823e9020111");
        // The whole MAC source, including ID, PHONE and EMAIL, is written to the debug log.
        Logger.debug(TAG, "A26100MAC串["+builder.toString()+"]");
        basePaymentRequest.MAC = TextHelper.formatText(builder.toString());
    }
}
