/*
 * A single shared controller drives the traffic-fine flow across its pages. bindActivity takes the
 * bill type and saved city, setMerchant stores the merchant, and startQuery records the payment
 * type and opens the request page for it. Each query method builds a new parameter map holding the
 * type, the key entered and the merchant, shows progress and calls FineService2.submitFines with a
 * listener given this controller. The open methods only open a page through ActivityManager2.
 * payFine loads bank accounts in a task, and startPayment totals the selected records of
 * fineOrder, merges in buildPaymentExtras and hands the map to PaymentActivity. Static accessors
 * let other classes in this package read and set its private state.
 */
package com.vellarex.mbs.business.wuhantrafficfine.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.City;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.LogUtil;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.PaymentActivity;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.mbs.business.wuhantrafficfine.WuhanTrafficFineActivity;
import com.vellarex.mbs.business.wuhantrafficfine.payment.Account;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;
import com.vellarex.mbs.business.wuhantrafficfine.service.FineService2;
import com.vellarex.mbs.business.wuhantrafficfine.decision.DecisionDetailPage;
import com.vellarex.mbs.business.wuhantrafficfine.decision.DecisionInfoPage;
import com.vellarex.mbs.business.wuhantrafficfine.decision.DecisionListPage;
import com.vellarex.mbs.business.wuhantrafficfine.decision.DecisionRecordPage;
import com.vellarex.mbs.business.wuhantrafficfine.ui.order.OrderDetailPage;
import com.vellarex.mbs.business.wuhantrafficfine.ui.order.OrderInfoPage;
import com.vellarex.mbs.business.wuhantrafficfine.ui.order.OrderListPage;
import com.vellarex.mbs.business.wuhantrafficfine.ui.order.OrderRecordPage;
import com.vellarex.mbs.business.wuhantrafficfine.ui.order.OrderTicketPage;
import com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice.FineDetailPage;
import com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice.FineListPage;
import com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice.FineReceiptPage;
import com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice.FineSummaryPage;
import com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice.PayablePage;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.util.RegionStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 罚款查询控制
 */

public class WuhanTrafficFineController {

	private static WuhanTrafficFineController instance = null;

	/**
	 * Set by queryElectronicPolice and used by cancelQuery, so cancelQuery needs an electronic
	 * police query to have run first.
	 */
	private FineListPage fineQuery = null;

	/**
	 * Set by startQuery. startPayment reads its label, so a type must be chosen before paying.
	 */
	private PaymentType paymentType = null;

	/**
	 * Holds the plate number from the last electronic police query; other query types leave it
	 * unchanged.
	 */
	private String identifier = null;

	/**
	 * Replaced with a new map on each query rather than cleared, so a page already holding an
	 * earlier map keeps its own contents.
	 */
	private Map<String, Object> queryParams = new HashMap<String, Object>();

	private ServiceItem billType = null;

	private City city = null;

	/**
	 * The bill whose records are totalled and serialized when paying; it is set through
	 * setFineOrder or the static setter.
	 */
	private FineBill fineOrder = null;

	/**
	 * Stored through setBankAccounts and read through bankAccountsOf; this class only reaches it
	 * through those two.
	 */
	private ArrayList<NetBankResult.NY0001Model> bankAccounts = null;

	/**
	 * Set by setMerchant and put into every query map. startPayment dereferences it, so it must be
	 * set before paying.
	 */
	private OrderInfo merchant = null;

	static FineBill fineOrderOf(WuhanTrafficFineController controller) {
		return controller.fineOrder;
	}

	static FineBill setFineOrder(WuhanTrafficFineController controller, FineBill fineOrder) {
		controller.fineOrder = fineOrder;
		return fineOrder;
	}

	static ArrayList<NetBankResult.NY0001Model> setBankAccounts(WuhanTrafficFineController controller,
			ArrayList<NetBankResult.NY0001Model> bankAccounts) {
		controller.bankAccounts = bankAccounts;
		return bankAccounts;
	}

	static FineListPage fineQueryOf(WuhanTrafficFineController controller) {
		return controller.fineQuery;
	}

	static ArrayList<NetBankResult.NY0001Model> bankAccountsOf(WuhanTrafficFineController controller) {
		return controller.bankAccounts;
	}

	static PaymentType paymentTypeOf(WuhanTrafficFineController controller) {
		return controller.paymentType;
	}

	/**
	 * Gives classes in this package a way to call the private buildPaymentExtras.
	 */
	static Map<String, String> buildPaymentExtras(WuhanTrafficFineController controller) {
		return controller.buildPaymentExtras();
	}

	static ServiceItem billTypeOf(WuhanTrafficFineController controller) {
		return controller.billType;
	}

	static OrderInfo merchantOf(WuhanTrafficFineController controller) {
		return controller.merchant;
	}

	static City cityOf(WuhanTrafficFineController controller) {
		return controller.city;
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized WuhanTrafficFineController getInstance() {
		if (null == instance) {
			instance = new WuhanTrafficFineController();
		}
		return instance;
	}

	private WuhanTrafficFineController() {
	}

	/**
	 * 发起电子警察申请
	 */
	public void openElectronicPoliceRequest(Context context) {
		PayablePage request = new PayablePage();
		ActivityManager2.getInstance().openPage(context, request);
	}

	public void setMerchant(OrderInfo merchant1) {
		this.merchant = merchant1;
	}

	/**
	 * 查询电子警察
	 */
	public void queryElectronicPolice(Context context, String carId, Account carType) {
		// The plate number is remembered for getIdentifier before the parameters are built.
		identifier = carId;
		// Each query gets its own map, so the FineListPage given the map keeps its own params.
		queryParams = new HashMap<String, Object>();
		queryParams.put("paymentType", PaymentType.ELECTRONIC_POLICE);
		queryParams.put("licensePlateNo", carId);
		queryParams.put("licensePlateCategory", carType);
		queryParams.put("merchant", merchant);
		// The list page receives the same map that is sent to the service, and it is kept in
		// fineQuery for cancelQuery.
		fineQuery = new FineListPage();
		fineQuery.setQueryParams(queryParams);
		ToastUtil.showProgress("");
		// The listener is given this controller and the context to handle the result.
		FineService2.getInstance().submitFines(queryParams, 1, new ElectronicPoliceQueryListener(this, context));
	}

	public void openElectronicPoliceRecord(Context context, FineBill fineOrder1) {
		FineReceiptPage summary = new FineReceiptPage(fineOrder1);
		ActivityManager2.getInstance().openPage(context, summary);
	}

	/**
	 * 查看电子警察罚单列表
	 */
	public void openElectronicPoliceList(Context context, FineBill fineOrder1) {
		FineSummaryPage summary = new FineSummaryPage(fineOrder1);
		ActivityManager2.getInstance().openPage(context, summary);
	}

	/**
	 * 查看电子警察的罚单详情
	 */
	public void openElectronicPoliceDetail(Context context, FineRecord ticket) {
		FineDetailPage summary = new FineDetailPage(ticket);
		ActivityManager2.getInstance().openPage(context, summary);
	}

	/**
	 * 付款
	 */
	public void payFine(Context context) {
		// The context is cast to Activity, so callers must pass an Activity or the cast throws
		// ClassCastException.
		BankAccountsLoadTask task = new BankAccountsLoadTask(this, (Activity) context, context);
		task.execute2(new Object[0]);
	}

	/**
	 * 取消查询
	 */
	public void cancelQuery() {
		fineQuery.onPullUp();
	}

	/**
	 * 开始查询
	 */
	public void startQuery(Context context, PaymentType paymentType1) {
		this.paymentType = paymentType1;
		// The type is stored before the switch so pages opened from here can read it; a null type
		// makes the switch throw NullPointerException.
		switch (paymentType1) {
		case ELECTRONIC_POLICE:
			openElectronicPoliceRequest(context);
			break;
		case ORDER:
			openOrderRequest(context);
			break;
		case WRITTEN_DECISION:
			openWrittenDecisionRequest(context);
			break;
		}
	}

	/**
	 * 发起罚单查询
	 */
	public void openWrittenDecisionRequest(Context context) {
		DecisionDetailPage request = new DecisionDetailPage();
		ActivityManager2.getInstance().openPage(context, request);
	}

	/**
	 * 查看罚单详情
	 */
	public void openWrittenDecisionDetail(Context context, FineRecord ticket) {
		DecisionRecordPage summary = new DecisionRecordPage(ticket);
		ActivityManager2.getInstance().openPage(context, summary);
	}

	/**
	 * 查询罚单
	 */
	public void queryWrittenDecision(Context context, String drivingLicenseNo) {
		// The decision list page receives the parameter map and is passed to the listener to be
		// shown when the result arrives.
		DecisionListPage summary = new DecisionListPage();
		queryParams = new HashMap<String, Object>();
		queryParams.put("paymentType", PaymentType.WRITTEN_DECISION);
		queryParams.put("drivingLicenseNo", drivingLicenseNo);
		queryParams.put("merchant", merchant);
		summary.setParams(queryParams);
		ToastUtil.showProgress("");
		FineService2.getInstance().submitFines(queryParams, 1, new WrittenDecisionQueryListener(this, summary, context));
	}

	/**
	 * 查看罚单退回详情
	 */
	public void openOrderDetail(Context context, FineRecord ticket) {
		OrderRecordPage summary = new OrderRecordPage(ticket);
		ActivityManager2.getInstance().openPage(context, summary);
	}

	/**
	 * 发起罚单退回查询
	 */
	public void openOrderRequest(Context context) {
		OrderDetailPage request = new OrderDetailPage();
		ActivityManager2.getInstance().openPage(context, request);
	}

	/**
	 * 查询罚单退回
	 */
	public void queryOrder(Context context, String drivingLicenseNo) {
		// The order list page is created here and passed to the listener along with this
		// controller and the context.
		OrderListPage summary = new OrderListPage();
		queryParams = new HashMap<String, Object>();
		queryParams.put("paymentType", PaymentType.ORDER);
		queryParams.put("drivingLicenseNo", drivingLicenseNo);
		queryParams.put("merchant", merchant);
		ToastUtil.showProgress("");
		FineService2.getInstance().submitFines(queryParams, 1, new OrderQueryListener(this, summary, context));
	}

	/**
	 * 查看罚单下达数据
	 */
	public void openOrderList(Context context, FineBill fineOrder1) {
		OrderTicketPage summary = new OrderTicketPage(fineOrder1);
		ActivityManager2.getInstance().openPage(context, summary);
	}

	public void openOrderInfo(Context context, FineBill fineOrder1) {
		OrderInfoPage summary = new OrderInfoPage(fineOrder1);
		ActivityManager2.getInstance().openPage(context, summary);
	}

	/**
	 * 查看罚单下达的单据详情
	 */
	public void openWrittenDecisionList(Context context, FineBill ticket) {
		DecisionInfoPage summary = new DecisionInfoPage(ticket);
		ActivityManager2.getInstance().openPage(context, summary);
	}

	/**
	 * Get identifier: the license plate No. of the last electronic police query.
	 */
	public String getIdentifier() {
		return this.identifier;
	}

	/**
	 * Only records that are selected, or all records when the bill is marked all-selected, are
	 * added up. For example, payables of 100 and 50 with only the first selected give 100, and
	 * with all selected give 150.
	 */
	public void startPayment(Context context) {
		double amount = 0;
		// The record list is cast through a raw List so it can be iterated as FineRecord.
		for (FineRecord fineRecord : (List<FineRecord>) (List) fineOrder.getRecords()) {
			if (fineOrder.isAllSelected() || fineRecord.isSelected()) {
				amount += fineRecord.getPayable();
			}
		}
		HashMap<String, String> bill = new HashMap<String, String>();
		bill.put("title", paymentType.getLabel());
		bill.put("amount", CardNoFormatter.format(amount, "#0.00"));
		String cityName = city.getName();
		if (!TextUtils.isEmpty(city.getPostalCode())) {
			cityName = city.getPostalCode();
		}
		bill.put("procity", city.getEnglishName() + " " + cityName);
		bill.put("unit","武汉公安交管局");
		OrderInfo procedure = this.merchant;

		// This flow sends txflag "B" and a fixed busn_flag of "1"; BillPaymentController uses "4"
		// and the merchant's status for these.
		bill.put("txflag", "B");
		bill.put("levytype", "1");
		bill.put("branchid", this.merchant.getPhone());
		bill.put("busn_flag", "1");
		bill.put("func_code", this.merchant.getTitle());
		bill.put("ph_mer_flag", "2");
		bill.put("merbranch", this.merchant.getPhone());
		bill.put("merchantid", "");
		bill.put("orderid", "123456");
		bill.put("bill_item", procedure.getBillItem());
		bill.put("bill_code", procedure.getBillCode());
		bill.put("netuser_id", "");
		bill.put("remark1", "");
		bill.put("remark2", "");
		bill.put("flowno", "");
		bill.put("branchcode", this.merchant.getPhone());

		// 罚款项目处理
		Map<String, String> result = this.buildPaymentExtras();
		bill.putAll(result);

		// The context is cast to CcbBaseAct, so the caller must pass such an activity.
		PaymentActivity.getInstance((CcbBaseAct) context, bill);
	}

	/**
	 * Every extra is logged by name and value before the fields are set. An intent without extras
	 * makes getExtras() return null and the keySet call throw.
	 */
	public void bindActivity(WuhanTrafficFineActivity parent) {
		LogUtil.debug("WuhanTrafficFineController", "parent[" + parent.getBaseContext().getClass().getCanonicalName() + "]");
		Intent intent = parent.getIntent();

		Set<String> names = intent.getExtras().keySet();
		for (String name : names) {
			Serializable value = null;
			// A failure while reading one extra is logged and its value stays null, so logging
			// continues with the remaining keys.
			try {
				value = intent.getSerializableExtra(name);
			} catch (Throwable e) {
				LogUtil.error("WuhanTrafficFineController", "Get data error", e);
			}
			LogUtil.debug("WuhanTrafficFineController", String.format("....%s[%s]", name, value));

		}
		billType = (ServiceItem) intent.getSerializableExtra("billtype");
		// The city always comes from the saved region here, even when the intent carries one.
		city = RegionStore.getSavedRegion(parent);
	}

	public FineBill getFineOrder() {
		return this.fineOrder;
	}

	public void setFineOrder(FineBill fineOrder) {
		this.fineOrder = fineOrder;
	}

	/**
	 * Joins the fields of the records to be paid with "|".
	 */
	private Map<String, String> buildPaymentExtras() {
		// One builder per output field; each selected record adds one item to every builder, so
		// position n means the same record in all of them.
		StringBuilder IDARR = new StringBuilder();
		StringBuilder IRR_AMTARR = new StringBuilder();
		StringBuilder IRR_BHVARR = new StringBuilder();
		StringBuilder IRR_IDARR = new StringBuilder();
		StringBuilder IRR_PLCARR = new StringBuilder();
		StringBuilder IRR_SCORARR = new StringBuilder();
		StringBuilder IRR_TMARR = new StringBuilder();
		StringBuilder IRR_LATEARR = new StringBuilder();
		StringBuilder IRR_PBL_AMTARR = new StringBuilder();

		// This uses the same selection rule as startPayment, so the listed records are exactly
		// those that make up the amount.
		for (FineRecord fineRecord : (List<FineRecord>) (List) fineOrder.getRecords()) {
			if (fineOrder.isAllSelected() || fineRecord.isSelected()) {
				// The separator is chosen by checking IRR_SCORARR's length, which is never empty
				// after a record because the fine is always appended as a number.
				if (IRR_SCORARR.length() > 0) {
					IDARR.append("|");
					IRR_AMTARR.append("|");
					IRR_BHVARR.append("|");
					IRR_IDARR.append("|");
					IRR_PLCARR.append("|");
					IRR_SCORARR.append("|");
					IRR_TMARR.append("|");
					IRR_LATEARR.append("|");
					IRR_PBL_AMTARR.append("|");
				}
				// For example, selected records with fines 200.0 and 100.7 give IRR_SCORARR
				// "200|100", because the int cast drops the fraction; their locations land at the
				// same positions in IDARR.
				IDARR.append(fineRecord.getLocation());
				IRR_AMTARR.append(fineRecord.getSurcharge());
				IRR_BHVARR.append(fineRecord.getRecordNo());
				IRR_IDARR.append(fineRecord.getRemark());
				IRR_PLCARR.append(fineRecord.getCity());
				IRR_SCORARR.append((int) fineRecord.getFine());
				IRR_TMARR.append(fineRecord.getNote());
				IRR_LATEARR.append(fineRecord.getDeduction());
				IRR_PBL_AMTARR.append(fineRecord.getPayable());
			}
		}
		Map<String, String> payment = new HashMap<String, String>();
		// The trace id and contract number come from the bill itself, not from any single record.
		payment.put("EVT_TRACE_ID", fineOrder.getTraceId());
		payment.put("contract_no", fineOrder.getContractNo());
		payment.put("IDARR", IDARR.toString());
		payment.put("IRR_AMTARR", IRR_AMTARR.toString());
		payment.put("IRR_BHVARR", IRR_BHVARR.toString());
		payment.put("IRR_IDARR", IRR_IDARR.toString());
		payment.put("IRR_PLCARR", IRR_PLCARR.toString());
		payment.put("IRR_SCORARR", IRR_SCORARR.toString());
		payment.put("IRR_TMARR", IRR_TMARR.toString());
		// The map keys for these two fields are "LATEARR" and "PBL_AMTARR", without the IRR_
		// prefix their builders carry.
		payment.put("LATEARR", IRR_LATEARR.toString());
		payment.put("PBL_AMTARR", IRR_PBL_AMTARR.toString());

		return payment;
	}
}
