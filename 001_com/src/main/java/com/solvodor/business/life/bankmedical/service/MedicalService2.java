package com.solvodor.business.life.bankmedical.service;

import com.symetor.mbs.net.NetworkGuardedRequest;
import com.solvodor.business.life.bankmedical.claim.MedicalRecord;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.business.life.bankmedical.order.BankReply;
import com.solvodor.business.life.bankmedical.order.OrderMarker;
import com.solvodor.business.life.bankmedical.order.BookingContext;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.business.life.bankmedical.order.QueryRequest;
import com.solvodor.business.life.bankmedical.order.RequestHeader;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.business.life.bankmedical.service.impl.RegistrationServiceImpl;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.business.life.bankmedical.order.MedicalSession;

/**
 * 银医服务的异步调用：每个请求包装成任务在后台执行，结果经监听器返回
 */
public class MedicalService2 extends NetworkGuardedRequest {

	private static MedicalService2 instance = null;

	final MedicalService impl = new RegistrationServiceImpl();

	private MedicalService2() {
	}

	public static synchronized MedicalService2 getInstance() {
		if (instance == null) {
			instance = new MedicalService2();
		}
		return instance;
	}

	/** 查询医院 */
	public void submitHeader(RequestHeader header, FrameworkCallbacks.FieldListener listener) {
		execute(new QueryRecordsTask(this, listener, header));
	}

	/** 查询医院科室 */
	public void queryDetail(MedicalResult hospital, FrameworkCallbacks.FieldListener listener) {
		execute(new ListBranchesTask(this, listener, hospital));
	}

	/** 银医验证 */
	public void queryResult(QueryRequest request, FrameworkCallbacks.FieldListener listener) {
		execute(new QueryRecordTask(this, listener, request));
	}

	/** 查询医生排班 */
	public void queryPage(MedicalOrder order, int page, FrameworkCallbacks.FieldListener listener) {
		execute(new LoadPageTask(this, listener, order, page));
	}

	/** 查询号源 */
	public void submitServiceReply(MedicalOrder order, FrameworkCallbacks.FieldListener listener) {
		execute(new ListCardsTask(this, listener, order));
	}

	/** 查询签约账户 */
	public void submitResponse(ResponseBody request, FrameworkCallbacks.FieldListener listener) {
		execute(new ListReceiptsTask(this, listener, request));
	}

	/** 查询预约记录 */
	public void submitPaymentWithCount(BookingContext context, int page, FrameworkCallbacks.FieldListener listener) {
		execute(new LoadItemsPageTask(this, listener, context, page));
	}

	/** 取消预约 */
	public void submitPayment(BookingContext context, MedicalRecord record, FrameworkCallbacks.FieldListener listener) {
		execute(new SaveRecordTask(this, listener, context, record));
	}

	/** 解约 */
	public void unsign(final MedicalForm form, final MedicalResult hospital, FrameworkCallbacks.FieldListener listener) {
		execute(new ResultTask(listener) {
			protected Object execute() throws FrameworkException {
				impl.unsign(form, hospital);
				return form;
			}
		});
	}

	/** 就诊卡待缴费用与余额 */
	public void queryCard(final MedicalSession session, FrameworkCallbacks.FieldListener listener) {
		execute(new ResultTask(listener) {
			protected Object execute() throws FrameworkException {
				return impl.queryCard(session);
			}
		});
	}

	/** 签约验证 */
	public void submitBankReply(BankReply reply, FrameworkCallbacks.FieldListener listener) {
		execute(new RequestTokenTask(this, listener, reply));
	}

	/** 民族列表 */
	public void listMedicalItems(FrameworkCallbacks.FieldListener listener) {
		execute(new ListMedicalItemsTask(this, listener, new OrderMarker()));
	}

	/** 签约 */
	public void getDetail(MedicalSession session, FrameworkCallbacks.FieldListener listener) {
		execute(new GetDetailTask(this, listener, session));
	}
}
