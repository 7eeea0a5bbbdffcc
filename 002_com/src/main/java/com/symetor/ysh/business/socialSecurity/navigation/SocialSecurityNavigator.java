/*
 * Lazily created singleton that opens each social-insurance screen with an explicit Intent and
 * also holds the state those screens share: chosen institution group, list response, query,
 * detail, payment models, summary, last response, code and message. Screens call getInstance,
 * store results through setters and read them back later; each field keeps its last value until a
 * setter replaces it, so values from one flow remain visible in the next. startPaymentFlow passes
 * the navigator itself to its request and result tasks so they work on the same state.
 */
package com.symetor.ysh.business.socialSecurity.navigation;

import android.content.Context;
import android.content.Intent;

import com.symetor.ysh.business.socialSecurity.data.AccountSummary;
import com.symetor.ysh.business.socialSecurity.data.GroupListResponse;
import com.symetor.ysh.business.socialSecurity.data.InstitutionGroup;
import com.symetor.ysh.business.socialSecurity.data.SocialInsuranceQuery;
import com.symetor.ysh.business.socialSecurity.data.SocialSecurityResponse;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityDetail;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityMenu;
import com.symetor.ysh.business.socialSecurity.view.model.SocialSecurityInfo;
import com.symetor.ysh.business.socialSecurity.view.payment.SocialSecurityPayment01;
import com.symetor.ysh.business.socialSecurity.view.payment.SocialSecurityPayment02;
import com.symetor.ysh.business.socialSecurity.view.payment.SocialSecurityPayment03;
import com.symetor.ysh.business.socialSecurity.view.payment.SocialSecurityPaymentConfim;
import com.symetor.ysh.business.socialSecurity.view.paymentapply.SocialSecurityPaymentApply01;
import com.symetor.ysh.business.socialSecurity.view.paymentapply.SocialSecurityPaymentApply02;
import com.symetor.ysh.business.socialSecurity.view.paymentapply.SocialSecurityPaymentApply03;
import com.symetor.ysh.business.socialSecurity.view.paymentapply.SocialSecurityPaymentApply04;
import com.symetor.ysh.business.socialSecurity.view.query.SocialSecurityQueryInfo;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevance01;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevance02;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevance05;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevanceInfo;
import com.symetor.ysh.business.socialSecurity.view.relevance.SocialSecurityRelevanceInfoSms;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.utils.NetBankResult.NY0001Model;

import java.util.ArrayList;

/**
 * 社保页面跳转管理
 *
 */
public class SocialSecurityNavigator {
	/**
	 * Created on the first getInstance call; the static reference also keeps every stored state
	 * object reachable.
	 */
	private static SocialSecurityNavigator instance = null;

	private SocialSecurityNavigator() {
	}

	/**
	 * Synchronizing on the class makes the null check and creation atomic, so concurrent first
	 * calls still share one instance.
	 */
	public synchronized static SocialSecurityNavigator getInstance() {
		if (null == instance) {
			instance = new SocialSecurityNavigator();
		}
		return instance;
	}

	public void openMenu(Context ctx) {
		Intent intent = new Intent(ctx, SocialSecurityMenu.class);
		ctx.startActivity(intent);
	}

	public void openRelevance(Context ctx) {
		Intent intent = new Intent(ctx, SocialSecurityRelevance01.class);
		ctx.startActivity(intent);
	}

	/**
	 * The response goes in as a Serializable extra under the key SJSI04Response, so the target
	 * screen must read that exact key, and its GroupDetail entries must be serializable too.
	 */
	public void openRelevanceInfo(Context ctx, GroupListResponse SJSI04Response) {
		Intent intent = new Intent(ctx, SocialSecurityRelevanceInfo.class);
		intent.putExtra("SJSI04Response", SJSI04Response);
		ctx.startActivity(intent);
	}

	/**
	 * Same extra key as openRelevanceInfo, but targets SocialSecurityRelevanceInfoSms.
	 */
	public void openRelevanceInfoSms(Context ctx, GroupListResponse SJSI04Response) {
		Intent intent = new Intent(ctx, SocialSecurityRelevanceInfoSms.class);
		intent.putExtra("SJSI04Response", SJSI04Response);
		ctx.startActivity(intent);
	}

	/**
	 * Passed under the key relevanceForm; SocialSecurityInfo must be Serializable or Parcelable
	 * for this putExtra call to compile.
	 */
	public void openRelevanceForm(Context ctx, SocialSecurityInfo relevanceForm) {
		Intent intent = new Intent(ctx, SocialSecurityRelevance02.class);
		intent.putExtra("relevanceForm", relevanceForm);
		ctx.startActivity(intent);
	}

	/**
	 * The target reads the title and message string extras; null values are passed as they are.
	 */
	public void openRelevanceMessage(Context ctx, String title, String message) {
		Intent intent = new Intent(ctx, SocialSecurityRelevance05.class);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		ctx.startActivity(intent);
	}

	public void openQueryInfo(Context ctx) {
		Intent intent = new Intent(ctx, SocialSecurityQueryInfo.class);
		ctx.startActivity(intent);
	}

	/**
	 * These openers carry no extras, so anything their screens need beyond the Intent comes from
	 * elsewhere, such as the fields stored here.
	 */
	public void openPayment01(Context ctx) {
		Intent intent = new Intent(ctx, SocialSecurityPayment01.class);
		ctx.startActivity(intent);
	}

	public void openPayment02(Context ctx) {
		Intent intent = new Intent(ctx, SocialSecurityPayment02.class);
		ctx.startActivity(intent);
	}

	public void openPaymentConfirm(Context ctx) {
		Intent intent = new Intent(ctx, SocialSecurityPaymentConfim.class);
		ctx.startActivity(intent);
	}

	public void openPayment03(Context ctx) {
		Intent intent = new Intent(ctx, SocialSecurityPayment03.class);
		ctx.startActivity(intent);
	}

	public void openPaymentApply01(Context ctx) {
		Intent intent = new Intent(ctx, SocialSecurityPaymentApply01.class);
		ctx.startActivity(intent);
	}

	public void openPaymentApply02(Context ctx) {
		Intent intent = new Intent(ctx, SocialSecurityPaymentApply02.class);
		ctx.startActivity(intent);
	}

	public void openPaymentApply03(Context ctx) {
		Intent intent = new Intent(ctx, SocialSecurityPaymentApply03.class);
		ctx.startActivity(intent);
	}

	/**
	 * Same title and message extras as openRelevanceMessage, sent to SocialSecurityPaymentApply04.
	 */
	public void openPaymentApply04Message(Context ctx, String title, String message) {
		Intent intent = new Intent(ctx, SocialSecurityPaymentApply04.class);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		ctx.startActivity(intent);
	}


	/**
	 * 
	 * @param ctx 上下文
	 */
	public void startPaymentFlow(final Context ctx, final String orderCode, final String orderName) {
		// The model is looked up in the session under its class name; if none is stored, dataGroup
		// is null and is passed on as null, and a value of another type makes the cast throw.
		final PaymentSession paySession = AccountHolder.getInstance();
		final NY0001Model dataGroup = (NY0001Model) paySession.getAttribute(NY0001Model.class.getName());
		// The loading indicator is shown before submitting, and nothing in this method hides it.
		ToastUtil.showLoading(); // 请求下单提交
		// The result task is built first and handed to the request task along with the same
		// navigator, model and context, so both tasks share one state; orderName and orderCode are
		// passed in that order.
		PaymentRequestManager.getInstance().submit(new SocialSecurityRequestTask(this, new SocialSecurityResultTask(this, dataGroup, ctx), ctx, dataGroup, paySession, orderName, orderCode));
	}

	/**
	 * Plain accessors for the shared flow state; each setter replaces the previous value and
	 * accepts null.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public InstitutionGroup getGroup() {
		return group;
	}

	public void setGroup(InstitutionGroup group) {
		this.group = group;
	}

	public SocialInsuranceQuery getGroupRequest() {
		return groupRequest;
	}

	public void setGroupRequest(SocialInsuranceQuery groupRequest) {
		this.groupRequest = groupRequest;
	}

	public GroupListResponse getListResponse() {
		return listResponse;
	}

	public void setListResponse(GroupListResponse listResponse) {
		this.listResponse = listResponse;
	}

	public SocialSecurityDetail getDetail() {
		return detail;
	}

	public void setDetail(SocialSecurityDetail detail) {
		this.detail = detail;
	}

	public NY0001Model getModel() {
		return model;
	}

	public void setModel(NY0001Model model) {
		this.model = model;
	}

	public ArrayList<NY0001Model> getModels() {
		return models;
	}

	public void setModels(ArrayList<NY0001Model> models) {
		this.models = models;
	}
	
	public AccountSummary getSummary() {
		return summary;
	}

	public void setSummary(AccountSummary summary) {
		this.summary = summary;
	}

	public SocialSecurityResponse getBaseResponse() {
		return baseResponse;
	}

	public void setBaseResponse(SocialSecurityResponse baseResponse) {
		this.baseResponse = baseResponse;
	}

	/**
	 * Shared flow state, null until a setter runs; declaring it after the methods does not change
	 * initialization.
	 */
	private InstitutionGroup group;
	private GroupListResponse listResponse;
	private String code;
	private String message;
	private SocialInsuranceQuery groupRequest;
	private SocialSecurityDetail detail;
	private NY0001Model model;
	private ArrayList<NY0001Model> models;
	private SocialSecurityResponse baseResponse;
	private AccountSummary summary;
}
