/*
 * Runs the payment steps for a medical registration booking: it fills the confirmation view,
 * checks the paying account, looks up the registration fee, checks the payment gateway, and
 * submits or confirms payment through NetbankInterface requests. The methods share state through
 * PaymentSession attributes: the MedicalOrder under "bookingForm", the PaymentInfo2 stored by
 * queryFee, the "NSKEY" and "MOBILE" values, the A26203 query result and the NY0001 model.
 * buildCcbParam writes the booking parameter string into order.comment, every request embeds it,
 * and buildMac derives order.unit from it. submitPayment reads the account query result and the
 * fee info that queryAccount stores, so that call must have run first.
 */
package com.solvodor.business.life.bankmedical.payment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.symetor.common.safe.SafeHelper;
import com.symetor.common.listener.ConfigStore;
import com.brinolin.main.R;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.bankmedical.claim.BookingSlot;
import com.solvodor.business.life.bankmedical.claim.ClaimNode;
import com.solvodor.business.life.bankmedical.claim.DoctorInfo;
import com.solvodor.business.life.bankmedical.claim.MedicalDetail;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.business.life.bankmedical.order.QueryRequest;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.business.life.bankmedical.service.impl.RegistrationServiceImpl;
import com.solvodor.business.life.bankmedical.view.booking.BookingSuccessDialog;
import com.solvodor.business.life.payment.component.PaymentConfirmView;
import com.solvodor.business.life.payment.flow.EmptyPaymentFlow;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.business.life.payment.message.PayRequest;
import com.solvodor.business.life.payment.message.PayResponse;
import com.solvodor.business.life.payment.message.PaymentInfo2;
import com.solvodor.business.life.payment.message.RegisterResponse;
import com.solvodor.business.life.payment.message.SmsRequest;
import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.business.life.payment.request.PaymentRequest;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.exception.SessionException;
import com.solvodor.framework.mapping.BranchCodeUtil;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.TextFormatter;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.accountpayment.pay.utils.AAPayAdapter;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.PayParams;
import com.vellarex.accountpayment.pay.utils.TextHelper;
import com.vellarex.mobilepayment.ysh.util.BranchUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment flow for a medical registration booking; it overrides the EmptyPaymentFlow hooks and
 * keeps no instance state, so all data passes through the PaymentSession.
 */
public class BankMedicalPayment extends EmptyPaymentFlow {

	private static final String TAG = BankMedicalPayment.class.getSimpleName();

	/**
	 * Returns the view with no labels filled when the session has no "bookingForm" order. A null
	 * session amount shows "0.00 元". Otherwise the amount is parsed as a double and formatted with
	 * "#0.00", so "12.5" shows as "12.50 元". A non-numeric amount makes parseDouble throw
	 * NumberFormatException.
	 */
	@Override
	public PaymentConfirmView createConfirmView(Activity activity, PaymentSession session)
			throws FrameworkException {
		PaymentConfirmView confirmView;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		confirmView = (PaymentConfirmView) inflater.inflate(R.layout.ysh_yy_booking_confirm_view, null);

		MedicalOrder order = (MedicalOrder) session.getAttribute("bookingForm");
		if (order != null) {
			((TextView) confirmView.findViewById(R.id.patient)).setText(order.getSecondaryItem().getCustName());
			((TextView) confirmView.findViewById(R.id.hospitalCardNo)).setText(order.getSecondaryItem().getCardNo());
			((TextView) confirmView.findViewById(R.id.hospital)).setText(order.getPrescription().getHospitalName());
			((TextView) confirmView.findViewById(R.id.department)).setText(order.getDetail().getCode());
			((TextView) confirmView.findViewById(R.id.doctor)).setText(order.getContext().getDoctor().getName());
			((TextView) confirmView.findViewById(R.id.time)).setText(
					String.format("%s %s", order.getContext().getDate(), order.getContext().getTimeFlag()));
			((TextView) confirmView.findViewById(R.id.account)).setText(TextFormatter.formatAccount(order.getPrimaryItem().getAccount()));
			((TextView) confirmView.findViewById(R.id.fee)).setText(
					String.format("%s 元", session.getAmount() == null ? "0.00" : TextFormatter.formatAmount(Double.parseDouble(session.getAmount()), "#0.00")));
		}

		return confirmView;
	}

	/**
	 * The body is empty, so this flow has no stored result to clear.
	 */
	@Override
	public void removeStoredResult(PaymentSession session) throws FrameworkException {
	}

	/**
	 * Joins key=value pairs with the "|@|" separator and puts the result into order.comment,
	 * replacing any earlier value. Every request method calls this first, so the string always
	 * reflects the current order. The patient-form fields are appended only when the secondary
	 * item is non-null. Itrm_Crdt_TpCd and Itrm_Crdt_TpCd_DES both carry the same credit type.
	 */
	private void buildCcbParam(MedicalOrder order) {
		// 构造CCBPARAM
		BookingSlot slot = order.getContext();
		DoctorInfo doctor = slot.getDoctor();
		MedicalForm form = order.getSecondaryItem();
		MedicalResult result = order.getPrescription();
		ClaimNode department = order.getDetail();

		StringBuilder ccbParam = new StringBuilder();

		// The first pair has no leading separator. With order type "123" and doctor name "D1", the
		// string starts "Bnk_Crd_CardNo=123|@|Doctor_Nm=D1". queryAccount sets the order type to
		// the account number.
		ccbParam.append("Bnk_Crd_CardNo=").append(order.getOrderType());
		ccbParam.append("|@|Doctor_Nm=").append(doctor.getName());
		ccbParam.append("|@|WEEK_DAY=").append(slot.getWeekDay());
		ccbParam.append("|@|Doctor_Order_ID=").append(slot.getOrderId());
		ccbParam.append("|@|Rsrvtn_Itrm_Dt=").append(slot.getDate());
		ccbParam.append("|@|EtrUnt_ID=").append(result.getUnitId());
		ccbParam.append("|@|Lvl2_AdmnDept_ID=").append(department.getValue2());
		ccbParam.append("|@|Rgst_TpCd=").append(order.getNote());
		ccbParam.append("|@|Doctor_ID=").append(doctor.getId());
		ccbParam.append("|@|Prov_AtnmsRgon_Cd=").append(result.getProvinceCode());
		if (form != null) {
			ccbParam.append("|@|Cst_MblPh_No=").append(form.getPhone());
			ccbParam.append("|@|YIBAO_FALG=").append(form.getYibaoFlag().getCode());
			ccbParam.append("|@|YIBAO_PLACE=").append(form.getYibaoPlace());
			ccbParam.append("|@|Itrm_CardNo=").append(form.getCardNo());
			ccbParam.append("|@|Itrm_Cst_Nm=").append(form.getCustName());
			ccbParam.append("|@|Itrm_Crdt_TpCd=").append(form.getCreditType());
			ccbParam.append("|@|Itrm_Crdt_TpCd_DES=").append(form.getCreditType());
			ccbParam.append("|@|Itrm_TrdPCt_Crdt_No=").append(form.getTradeCardNo());
		}
		ccbParam.append("|@|YYIYUAN_NAME=").append(result.getHospitalName());
		ccbParam.append("|@|YKESHI_NAME=").append(department.getCode());
		ccbParam.append("|@|Rsrvtn_Tm_Flag=").append(slot.getTimeFlag());

		Logger.debug(TAG, "CCBPARAM[" + ccbParam.toString() + "]");

		// order.comment is the shared field that buildMac and every request builder read after
		// this call.
		order.comment = ccbParam.toString();
	}

	/**
	 * Builds the MAC source string and stores the TextHelper.formatText result in order.unit. It
	 * reads order.comment, so buildCcbParam must run first.
	 */
	private void buildMac(MedicalOrder order) {
		// 构造MAC
		Map<String, String> macMap = new HashMap<String, String>();

		BookingSlot slot = order.getContext();
		DoctorInfo doctor = slot.getDoctor();

		macMap.put("NETUSER_ID", "non");
		StringBuilder payment = new StringBuilder();
		// A fee of only blanks trims to length 0 and becomes "0.00". A fee such as "15" is used as
		// it is.
		if (doctor.getFee().trim().length() == 0) {
			payment.append("0.00");
		} else {
			payment.append(doctor.getFee());
		}
		macMap.put("PAYMENT", payment.toString());
		macMap.put("FEE", "0.00");
		// The same AAPayAdapter encoding is used for the CCBPARAM field in verifyGateway, so the
		// MAC input and the sent field carry the same encoded text.
		macMap.put("CCBPARAM", new AAPayAdapter().encode(order.comment));
		macMap.put("PUB32", "2bc1f3a2b00da8f6025823e9020111");

		// Fields are appended in a fixed order by hand because HashMap iteration order is
		// unspecified; the map only serves as a lookup. The result looks like
		// "NETUSER_ID=non&PAYMENT=15&FEE=0.00&CCBPARAM=...&PUB32=...".
		StringBuilder originalData = new StringBuilder();
		originalData.append(String.format("NETUSER_ID=%s", macMap.get("NETUSER_ID")));
		originalData.append(String.format("&PAYMENT=%s", macMap.get("PAYMENT")));
		originalData.append(String.format("&FEE=%s", macMap.get("FEE")));
		originalData.append(String.format("&CCBPARAM=%s", macMap.get("CCBPARAM")));
		originalData.append(String.format("&PUB32=%s", macMap.get("PUB32")));

		Logger.debug(TAG, "MAC[" + originalData + "]");

		order.unit = TextHelper.formatText(originalData.toString());
	}

	/**
	 * URL-encodes using GBK bytes, with spaces becoming "+". If GBK is unsupported, it logs the
	 * error and returns the input unchanged.
	 */
	private String urlEncode(String data) {
		try {
			data = URLEncoder.encode(data, "GBK");
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, "Failed to encode [" + data + "]", e);
		}
		return data;
	}

	/**
	 * Builds an "&"-joined A26819 parameter string and encrypts it with SafeHelper before sending.
	 * The string draws on the A26203 result, the PaymentInfo2 from queryFee, reserved3 as SMSCODE,
	 * and reserved2 and reserved1 as EXPIRE and CVV. On success it stores the PayResponse, copies
	 * the registration id into order.orderNo, and returns the success dialog.
	 */
	@Override
	public BaseFragment submitPayment(PaymentSession session) throws FrameworkException {
		MedicalOrder order = (MedicalOrder) session.getAttribute("bookingForm");
		// Rebuilds order.comment so the CCBPARAM appended near the end matches the current order.
		buildCcbParam(order);

		NetBankResult.A26203Model a26203Result = session.getBankQuery();

		PaymentInfo2 paymentInfo2 = (PaymentInfo2) session.getAttribute(PaymentInfo2.class.getName());

		PayRequest a26819Request = new PayRequest();

		StringBuilder ccbParam = new StringBuilder();
		ccbParam.append("PT_STYLE").append("=").append("3");
		ccbParam.append("&CCB_IBSVersion").append("=").append("V5");
		ccbParam.append("&TXCODE").append("=").append("A26819");

		// Needs the A26203 result that queryAccount stored with setBankQuery; it supplies NSKEY,
		// BBRANCHID, ACC_NO and BENREN_ID_TYPE.
		ccbParam.append("&NSKEY").append("=").append(a26203Result.nsKey);
		ccbParam.append("&SMSCODE").append("=").append(session.getReserved3());

		ccbParam.append("&CCBNETSIGNDATA").append("=").append(paymentInfo2.CCBNETSIGNDATA);
		ccbParam.append("&FEE").append("=").append(paymentInfo2.FEE);
		ccbParam.append("&PAYMENT").append("=").append(paymentInfo2.PAYMENT);
		ccbParam.append("&NETUSER_ID").append("=").append("non");
		ccbParam.append("&BBRANCHID").append("=").append(a26203Result.signBranch);
		ccbParam.append("&FLOWNO").append("=").append("");
		ccbParam.append("&ACC_NO").append("=").append(a26203Result.acctNo);
		ccbParam.append("&BRANCH_CODE").append("=").append(order.getPrescription().getMessage());
		// These four free-text values are percent-encoded as GBK bytes before they join the
		// "&"-separated string.
		try {
			ccbParam.append("&JIUYINO").append("=").append(URLEncoder.encode(paymentInfo2.Doctor_Order_ID, "GBK"));
			ccbParam.append("&HOS_NAME").append("=").append(URLEncoder.encode(order.getPrescription().getHospitalName(), "GBK"));
			ccbParam.append("&HOS_MAJORNAME").append("=").append(URLEncoder.encode(order.getDetail().getCode(), "GBK"));
			ccbParam.append("&DOC_NAME").append("=").append(URLEncoder.encode(order.getContext().getDoctor().getName(), "GBK"));
		} catch (UnsupportedEncodingException e) {
		}
		ccbParam.append("&BENREN_ID_TYPE").append("=").append(a26203Result.certType);
		ccbParam.append("&RMAK").append("=").append("");

		ccbParam.append("&VIEW_FLAG").append("=").append("2");

		// Uses the GBK URL encoding of order.comment, not the AAPayAdapter encoding used for the
		// gateway check.
		ccbParam.append("&CCBPARAM").append("=").append(urlEncode(order.comment));

		// Only a non-empty channel adds Z and CCB_PWD_MAP_GIGEST, read from PayParams after
		// requestA26000Page. With an empty channel both keys are left out, while confirmPayment
		// sends them empty.
		if (session.getChannel().length() > 0) {
			NetbankInterface.requestA26000Page(AppContext.getInstance().getContext(), session.getChannel());
			String ZCheck = PayParams.apiBaseUrl;
			String CCB_PWD_MAP_GIGEST = PayParams.apiVersion.trim();
			ccbParam.append("&Z").append("=").append(ZCheck);
			ccbParam.append("&CCB_PWD_MAP_GIGEST").append("=").append(CCB_PWD_MAP_GIGEST);
		}

		ccbParam.append("&NAME").append("=").append(urlEncode(session.getRemark()));
		ccbParam.append("&EXPIRE").append("=").append(session.getReserved2());
		ccbParam.append("&CVV").append("=").append(session.getReserved1());

		Logger.debug(TAG, "a26819Request.ccbParam built");

		// The whole string is encrypted and sent as one field; no field goes out in plain form.
		a26819Request.ccbParam = SafeHelper.encrypt(ccbParam.toString());

		PayResponse a26819Response = NetbankInterface.requestWithParser(a26819Request, PayResponse.PARSER);
		if (a26819Response == null) {
			throw new FrameworkException("交易支付失败");
		}
		session.setAttribute(PayResponse.class.getName(), a26819Response);

		// The reservation registration id becomes the order number carried into
		// BookingSuccessDialog.
		order.orderNo = a26819Response.Rsrvtn_Rgst_ID;

		return new BookingSuccessDialog(order);
	}

	/**
	 * Builds the A26129 request key by key with CcbRequest, using the NY0001 model in the session
	 * for branch and account. The response is parsed as JSON into a RegisterResponse and stored in
	 * the session. Then the method makes a best-effort NY0008 request whose result becomes the
	 * session bank context.
	 */
	@Override
	public BaseFragment confirmPayment(PaymentSession session) throws FrameworkException {

		PaymentInfo2 paymentInfo2 = (PaymentInfo2) session.getAttribute(PaymentInfo2.class.getName());

		NetBankResult.NY0001Model ny0001Result = (NetBankResult.NY0001Model) session.getAttribute(NetBankResult.NY0001Model.class.getName());

		MedicalOrder order = (MedicalOrder) session.getAttribute("bookingForm");
		// Refreshes order.comment before it is sent as CCBPARAM below.
		buildCcbParam(order);

		CcbRequest a26129Request = new CcbRequest();
		a26129Request.putParam("PT_STYLE", "3");
		a26129Request.putParam("BRANCHID", ny0001Result.branchId);
		a26129Request.putParam("CCB_IBSVersion", "V5");
		a26129Request.putParam("TXCODE", "A26129");
		a26129Request.putParam("SERVLET_NAME", "MobileClientMainPlat");


		a26129Request.putParam("PAYMENT", paymentInfo2.PAYMENT);
		a26129Request.putParam("AMOUNT", paymentInfo2.TOTALAMT);

		a26129Request.putParam("ACC_NO", ny0001Result.accountNo);
		a26129Request.putParam("FEE", paymentInfo2.FEE);

		// putParamEncoded is given "GBK" for the hospital, department, doctor and order-id text,
		// the same charset submitPayment uses.
		a26129Request.putParamEncoded("JIUYINO", paymentInfo2.Doctor_Order_ID, "GBK");
		a26129Request.putParamEncoded("HOS_NAME", order.getPrescription().getHospitalName(), "GBK");
		a26129Request.putParamEncoded("HOS_MAJORNAME", order.getDetail().getCode(), "GBK");
		a26129Request.putParamEncoded("DOC_NAME", order.getContext().getDoctor().getName(), "GBK");
		a26129Request.putParam("RMAK", "");

		a26129Request.putParam("NETUSER_ID", "non");
		a26129Request.putParam("BRANCH_CODE", order.getPrescription().getMessage());
		a26129Request.putParam("FLOWNO", "");
		a26129Request.putParam("VIEW_FLAG", "2");

		a26129Request.putParam("EXPIRE", session.getReserved2());
		a26129Request.putParam("CVV", session.getReserved1());

		// Both default to "" so the Z and CCB_PWD_MAP_GIGEST keys are always put, empty when the
		// channel is empty.
		String ZCheck = "";
		String CCB_PWD_MAP_GIGEST = "";
		if (session.getChannel().length() > 0) {
			NetbankInterface.requestA26000Page(AppContext.getInstance().getContext(), session.getChannel());
			ZCheck = PayParams.apiBaseUrl;
			CCB_PWD_MAP_GIGEST = PayParams.apiVersion.trim();
		}

		a26129Request.putParam("Z", ZCheck);
		a26129Request.putParam("CCB_PWD_MAP_GIGEST", CCB_PWD_MAP_GIGEST);

		a26129Request.putParamEncoded("CCBPARAM", order.comment, "GBK");

		a26129Request.putParam("CCBNETSIGNDATA", paymentInfo2.CCBNETSIGNDATA);
		a26129Request.putParam("SMSCODE", session.getReserved3());

		// build is called after every parameter has been put and before send.
		a26129Request.build();

		RegisterResponse registerResponse = (RegisterResponse) NetbankInterface.send(a26129Request, new JsonBean.JsonBeanParser(RegisterResponse.class));
		if (registerResponse == null) {
			throw new FrameworkException("交易支付失败");
		}
		session.setAttribute(RegisterResponse.class.getName(), registerResponse);

		order.orderNo = registerResponse.Rsrvtn_Rgst_ID;

		NetBankResult.NY0008Model ny0008Model = null;
		// Any exception from NY0008 is caught and ignored. The bank context is then set to null,
		// and the success dialog is still returned.
		try {
			ny0008Model = NetbankInterface.requestNY0008(AppContext.getInstance().getApplicationContext(),
					ny0001Result.branchId, ny0001Result.customerNo, ny0001Result.accountNo, ny0001Result.idType, ny0001Result.idNo,
					order.getPrescription().getUnitId(), "1", paymentInfo2.Doctor_Order_ID,
					"01", paymentInfo2.PAYMENT, order.getPrescription().getUnitId(), order.getPrescription().getHospitalName());
		} catch (Exception e) {
		}
		session.setBankContext(ny0008Model);

		return new BookingSuccessDialog(order);
	}

	/**
	 * First it requires a registered form that matches the account, then it runs the A26203
	 * account query, fetches the fee, and starts the A26333 request. The session is left holding
	 * the query result, NSKEY, MOBILE, PaymentInfo2, the SmsRequest and the A26333 callback.
	 */
	@Override
	public NetBankResult.A26203Model queryAccount(PaymentSession session) throws FrameworkException {

		QueryRequest queryInfo = new QueryRequest();
		queryInfo.accountNo = (String) session.getAttribute("account");
		String last4No = (String) session.getAttribute("last4No");
		// Takes the last four characters, so "987654" gives "7654". Values shorter than four
		// characters make substring throw StringIndexOutOfBoundsException.
		queryInfo.phoneSuffix = last4No.substring(last4No.length() - 4, last4No.length());
		queryInfo.productCode = "YYQY";

		new RegistrationServiceImpl().queryRecord(queryInfo);

		boolean isIdentical = false;

		MedicalDetail context = BankMedicalNavigator.getInstance().getBookingInfo();
		ResponseBody body = new ResponseBody();
		body.setHospitalCode(BankMedicalNavigator.getInstance().getBookingRequest().getHospitalCode());
		// The time slot is the BranchCodeUtil value for the branch code; the same lookup is
		// compared with each form's credit type below.
		body.setTimeSlot((String) BranchCodeUtil.get(context.getBranchCode()));
		body.setHospitalCode(context.getHospitalCode());
		body.setDeptCode(context.getDeptCode());
		body.setRegType("01");
		body.setTransCode("JFA041YYQY");
		body.setFlowNo("");// 流水为空
		body.setPayFlag("1");
		if (context != null) {
			body.setDetailId(context.getDetailId());
		}
		List<MedicalForm> medicalForms = new RegistrationServiceImpl().listReceipts(body);
		// A form matches only when the account, the holder and customer names, and the mapped
		// credit type all agree. Every matching form is re-added, not just the first.
		if (medicalForms != null && !medicalForms.isEmpty()) {
			for (MedicalForm matricule : medicalForms) {
				String creditTypeCode = (String) BranchCodeUtil.get(context.getBranchCode());
				if (queryInfo.accountNo.equals(matricule.getAccount())
						&& matricule.getHolderName().equals(matricule.getCustName())
						&& creditTypeCode.equals(matricule.getCreditType())) {
					BankMedicalNavigator.getInstance().getBookingRequest().removeBooking(matricule); // 防重复数据
					BankMedicalNavigator.getInstance().getBookingRequest().addBooking(matricule);
					isIdentical = true;
				}
			}
		}
		// Reached with isIdentical false when the list is null, empty or has no match, which
		// raises error JFA014.
		if (!isIdentical) {
			throw new FrameworkException("JFA014", null, null);
		}

		// 查询账户信息
		MedicalOrder order = (MedicalOrder) session.getAttribute("bookingForm");
		// The order type becomes the account number, which buildCcbParam then writes as
		// Bnk_Crd_CardNo.
		order.setOrderType((String) session.getAttribute("account"));

		buildCcbParam(order);

		com.solvodor.business.life.payment.message.PaymentRequest a26203Request = new com.solvodor.business.life.payment.message.PaymentRequest();
		a26203Request.ACCOUNT = order.getOrderType();
		// The same normalized token fills MERBRANCH, MERCHANTID and BRANCHID.
		a26203Request.MERBRANCH = BranchUtil.normalizeBranchCode(order.getPrescription().getToken());
		a26203Request.BILL_ITEM = "01010";
		a26203Request.PAYMENT = "0.01";
		a26203Request.TXFLAG = "D";
		a26203Request.MERCHANTID = BranchUtil.normalizeBranchCode(order.getPrescription().getToken());
		a26203Request.PT_CONFIRM_PWD = (String) session.getAttribute("extracode");

		a26203Request.BRANCHID = BranchUtil.normalizeBranchCode(order.getPrescription().getToken());
		a26203Request.CCBPARAM = order.comment;

		NetBankResult.A26203Model a26203Response = NetbankInterface.requestA26203FromRequest(a26203Request);
		// A null response and an unsuccessful one raise different errors. The second is formatted
		// as "code, message".
		if (a26203Response == null) {
			throw new FrameworkException("挂号交费账号查询失败");
		} else if (!a26203Response.success) {
			throw new FrameworkException(String.format("%s, %s", a26203Response.errorCode, a26203Response.errorMsg));
		}

		// NSKEY and MOBILE are stored as separate attributes because queryFee reads them from the
		// session.
		session.setBankQuery(a26203Response);
		session.setAttribute("NSKEY", a26203Response.nsKey);
		session.setAttribute("MOBILE", a26203Response.mobile);

		// 查询挂号费用
		PaymentInfo2 paymentInfo2 = queryFee(session);

		SmsRequest message = new SmsRequest();
		message.MOBILE = a26203Response.mobile;
		message.ACCT_NO = a26203Response.acctNo;
		message.AMOUNT = "";
		message.SUBMOBILE = (String) session.getAttribute("last4No");
		message.PHFLAG = "";

		// AMOUNT ends up as the fee PAYMENT from queryFee, which is also passed to requestA26333
		// below.
		message.AMOUNT = paymentInfo2.PAYMENT;
		message.CCBNETSIGNDATA = paymentInfo2.CCBNETSIGNDATA;
		message.PHFLAG = "";
		message.CZMOBILE = "";

		session.setAttribute(SmsRequest.class.getName(), message);

		// The server time is synced before the A26333 request is made.
		NetbankInterface.syncServerTime(AppContext.getInstance().getContext());

		session.setBankCallback(NetbankInterface.requestA26333(
				AppContext.getInstance().getContext(), message.ACCT_NO, message.AMOUNT,
				message.SUBMOBILE, message.CCBNETSIGNDATA, message.PHFLAG, message.CZMOBILE));
		return a26203Response;
	}

	/**
	 * Sends the encrypted A26818 fee query. "NSKEY" must already be in the session, set by
	 * queryAccount or verifyGateway, or toString fails. On success it stores TOTALAMT as the
	 * session amount and stores the PaymentInfo2 in the session.
	 */
	private PaymentInfo2 queryFee(PaymentSession session) throws FrameworkException {
		MedicalOrder order = (MedicalOrder) session.getAttribute("bookingForm");
		buildCcbParam(order);

		StringBuilder ccbParam = new StringBuilder();
		CcbRequest a26818Request = new CcbRequest();

		ccbParam.append("PT_STYLE").append("=").append("3");
		ccbParam.append("&CCB_IBSVersion").append("=").append("V5");
		ccbParam.append("&TXCODE").append("=").append("A26818");
		ccbParam.append("&SERVLET_NAME").append("=").append("MobileClientMainPlat");

		ccbParam.append("&NSKEY").append("=").append(session.getAttribute("NSKEY").toString());
		ccbParam.append("&BRANCH_CODE").append("=").append(order.getPrescription().getMessage());
		ccbParam.append("&ACC_NO").append("=").append(order.getOrderType());

		// An empty or null MOBILE, or one shorter than four characters, sends an empty MOBILE
		// value.
		String[] bankPhone = {null};
		String mobile = (String) session.getAttribute("MOBILE");
		bankPhone[0] = lastFourDigits(mobile);

		ccbParam.append("&MOBILE").append("=").append(bankPhone[0]);

		ccbParam.append("&CCBPARAM").append("=").append(urlEncode(order.comment));

		Logger.debug(TAG, "a26818Request.ccbParam built");

		a26818Request.ccbParam = SafeHelper.encrypt(ccbParam.toString());

		Logger.debug(TAG, "a26818Request.ccbParam.3des[" + a26818Request.ccbParam + "]");

		PaymentInfo2 paymentInfo2 = NetbankInterface.requestWithParser(a26818Request, PaymentInfo2.getParser());

		Logger.debug(TAG, "a26818Response[" + paymentInfo2 + "]");

		if (paymentInfo2 == null) {
			throw new FrameworkException("预约挂号费用查询失败");
		}

		// This total is the amount createConfirmView later formats for the fee label.
		session.setAmount(paymentInfo2.TOTALAMT);
		session.setAttribute(PaymentInfo2.class.getName(), paymentInfo2);
		// Clears reserved3, which submitPayment and confirmPayment send as SMSCODE, so it has to
		// be set again after every fee query.
		session.setReserved3(null);

		return paymentInfo2;
	}

	/**
	 * 取手机号后4位
	 */
	private String lastFourDigits(String mobile) {
		// A null, empty or too-short value gives ""; "12345678" gives "5678".
		if (TextUtils.isEmpty(mobile) || mobile.length() < 4) {
			return "";
		}
		return mobile.substring(mobile.length() - 4);
	}

	/**
	 * Builds the gateway check request. Account mode leaves the name and account fields blank and
	 * uses LEVYTYPE "1". Other modes use the NY0001 account, the user id and the stored mobile,
	 * with LEVYTYPE "3". The PAYMENT taken from the session is later replaced by the doctor fee.
	 */
	@Override
	public NetBankResult.A26100Model verifyGateway(PaymentSession session) throws FrameworkException {
		PaymentRequest paymentRequest = new PaymentRequest();
		MedicalOrder order = (MedicalOrder) session.getAttribute("bookingForm");

		paymentRequest.TXFLAG = "D";
		paymentRequest.BUSN_FLAG = "1";
		paymentRequest.BILL_CODE = "";
		paymentRequest.FUNC_CODE = "";
		paymentRequest.CONTRACT_NO = session.getOrderId();
		paymentRequest.BRANCHID = BranchUtil.normalizeBranchCode(order.getPrescription().getToken());
		paymentRequest.PAYMENT = session.getAmount();
		paymentRequest.INOU_ITM_NO = "";
		if (session.getPayMode() == PaymentSession.PayMode.ACCOUNT) {
			paymentRequest.ACCNAME = "";
			paymentRequest.OUT_ACCNO = "";
			paymentRequest.DETAIL = "";
			paymentRequest.LEVYTYPE = "1";
		} else {
			NetBankResult.NY0001Model ny0001Result = (NetBankResult.NY0001Model) session.getAttribute(NetBankResult.NY0001Model.class.getName());
			paymentRequest.ACCNAME = ny0001Result.accountName;
			paymentRequest.DETAIL = ny0001Result.branchId;
			paymentRequest.OUT_ACCNO = ny0001Result.accountNo;
			paymentRequest.REMARK1 = JumpUtils.getUserId();
			paymentRequest.REMARK2 = ConfigStore.getValueWithFlag("MOBILENO", true);
			paymentRequest.LEVYTYPE = "3";
		}

		// 缴费金额
		paymentRequest.PAYMENT = order.getContext().getDoctor().getFee();
		// A fee of only blanks falls back to "0.00", the same rule buildMac applies, so the sent
		// PAYMENT and the MAC's PAYMENT agree.
		if (paymentRequest.PAYMENT.trim().length() == 0) {
			paymentRequest.PAYMENT = "0.00";
		}

		// 构造CCBPARAM
		buildCcbParam(order);
		// buildCcbParam must run before both this encoding and buildMac, since both read
		// order.comment.
		paymentRequest.CCBPARAM = new AAPayAdapter().encode(order.comment);

		// 构造MAC
		buildMac(order);
		paymentRequest.MAC = order.unit;

		// 发送网关检验请求
		NetBankResult.A26100Model bankResult = NetbankInterface.requestA26100FromPayment(paymentRequest);
		if (bankResult == null) {
			throw new FrameworkException("支付网关校验失败");
		} else if (!bankResult.success) {
			throw new FrameworkException(String.format("%s, %s", bankResult.errorCode, bankResult.errorMsg));
		}
		session.setBankRequest(bankResult);

		// Outside account mode, the gateway's NSKEY and the logged-in user's mobile are stored so
		// queryFee can read them. With no logged-in user, a SessionException is thrown first.
		if (session.getPayMode() != PaymentSession.PayMode.ACCOUNT) {
			session.setAttribute("NSKEY", bankResult.nsKey);
			if (AppContext.getInstance().getUser() == null) {
				throw new SessionException("000", "", null);
			}
			session.setAttribute("MOBILE", AppContext.getInstance().getUser().getMobileNo());

			PaymentInfo2 feeInfo = queryFee(session);
			if (feeInfo == null) {
				throw new FrameworkException("交易确认失败");
			}
			// The fee query's sign data is copied onto the result that is returned to the caller.
			bankResult.ccbNetSignData = feeInfo.CCBNETSIGNDATA;
		}

		return bankResult;
	}

}
