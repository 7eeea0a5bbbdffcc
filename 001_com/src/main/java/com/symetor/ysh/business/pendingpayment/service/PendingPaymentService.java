/*
 * A single shared entry point for the pending-payment screens. getInstance builds it once, and its
 * constructor wires a bill-item repository, a region loader and a bill query service from the
 * application context. Every public method wraps its work in a ResultTask tied to the caller's
 * listener and hands it to the inherited scheduleTask. The caller returns at once, and the
 * listener receives the task's return value or its FrameworkException. queryBills and
 * queryServiceItems turn a failed lookup into a ServiceException rather than returning partial
 * data.
 */
package com.symetor.ysh.business.pendingpayment.service;

import com.symetor.common.billicon.PaymentItemRepository;
import com.symetor.common.ui.region.RegionLoader;
import com.symetor.mbs.net.NetworkGuardedRequest;
import com.symetor.ysh.business.pendingpayment.holder.PendingPaymentItemHolder;
import com.symetor.ysh.business.pendingpayment.holder.PendingPaymentRecordHolder;
import com.symetor.ysh.business.pendingpayment.service.impl.PendingPaymentServiceImpl;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks.FieldListener;
import com.solvodor.framework.FrameworkCallbacks.ResultListener;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.exception.ServiceException;
import com.solvodor.framework.model.UserInfo;
import com.vellarex.mobilepayment.ysh.ServerTimeSync;
import com.vellarex.mobilepayment.ysh.billing.BillQueryService;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;

public class PendingPaymentService extends NetworkGuardedRequest {
	/**
	 * Created lazily by the first getInstance call and then reused for the life of the process.
	 */
	private static PendingPaymentService instance = null;
	/**
	 * The constructor is private, so getInstance is the only way to obtain the service. All four
	 * collaborators are built from ServerTimeSync.appContext at that first call.
	 */
	private PendingPaymentService() {
		service = new PendingPaymentServiceImpl();
		dataLoader = new PaymentItemRepository(ServerTimeSync.appContext,AppPaths.ccbSettingOne);
		regionHelper = RegionLoader.getInstance(ServerTimeSync.appContext);
		paymentHelper = BillQueryService.getInstance(ServerTimeSync.appContext);
	}
	private PendingPaymentService2 service = null;
	private PaymentItemRepository dataLoader = null;
	private RegionLoader regionHelper = null;
	private BillQueryService paymentHelper = null;
	/**
	 * Synchronized so that two threads making the first call together cannot each construct an
	 * instance.
	 */
	public static synchronized PendingPaymentService getInstance() {
		if (instance == null) {
			instance = new PendingPaymentService();
		}
		return instance;
	}

	public void queryItemsAsync(UserInfo request, int pageNumber,
			ResultListener listener) {
		// Each async method has this shape. The parameters are captured by an anonymous
		// ResultTask, and whatever execute returns or throws goes to the listener passed to
		// ResultTask.
		scheduleTask(new ResultTask(listener) {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3Nzg4");
			}

			@Override
			protected Object execute() throws FrameworkException {
				return null;
			}
		});
	}
	public void loadOptions(ResultListener listener) {
		scheduleTask(new ResultTask(listener) {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3Nzg5");
			}

			@Override
			protected Object execute() throws FrameworkException {
				return null;
			}
		});
	}
	public void queryRecordsAsync(UserInfo request, int pageNumber,
			ResultListener listener) {
		scheduleTask(new ResultTask(listener) {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3Nzkw");
			}

			@Override
			protected Object execute() throws FrameworkException {
				return null;
			}
		});
	}
	public void loadBranches(ResultListener listener) {
		scheduleTask(new ResultTask(listener) {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3Nzkx");
			}

			@Override
			protected Object execute() throws FrameworkException {
				return null;
			}
		});
	}
	public void queryPaymentDetail(final String merCode,final String merOrg,ResultListener listener) {
		scheduleTask(new ResultTask(listener) {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3Nzky");
			}

			@Override
			protected Object execute() throws FrameworkException {
				return null;
			}
		});
	}
	public void submitPaymentDetail( final String rsrvFld9,final String rsrvFld8,final String rsrvFld7,ResultListener listener) {
		scheduleTask(new ResultTask(listener) {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3Nzkz");
			}

			@Override
			protected Object execute() throws FrameworkException {
				return null;
			}
		});
	}
	public void submitItemAsync(PendingPaymentItemHolder holder,
			ResultListener listener) {
		scheduleTask(new ResultTask(listener) {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3Nzk0");
			}

			@Override
			protected Object execute() throws FrameworkException {
				return null;
			}
		});
	}
	public void submitRecordAsync(PendingPaymentRecordHolder holder,
			ResultListener listener) {
		scheduleTask(new ResultTask(listener) {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3Nzk1");
			}

			@Override
			protected Object execute() throws FrameworkException {
				return null;
			}
		});
	}

	/**
	 * Bills (List of OrderInfo) of one pay unit, by the JF1105 query of BillQueryService.
	 */
	public void queryBills(final String bankCode, final String opunCode, final String billItem,
			FieldListener listener) {
		scheduleTask(new ResultTask(listener) {
			@Override
			protected Object execute() throws FrameworkException {
				// queryOpunBills answers with a ResponseResult, and only a successful result
				// carries usable data.
				ResponseResult result = paymentHelper.queryOpunBills(bankCode, opunCode, billItem);
				if (!result.isSuccess()) {
					// Carries the service's own error code and message into the exception, so the
					// listener reports the server's reason instead of a generic one.
					throw new ServiceException(result.getErrorCode(), result.getErrorMessage(), null);
				}
				return result.getData();
			}
		});
	}

	/**
	 * Bill items (List of ServiceItem) open in one city.
	 */
	public void queryServiceItems(final String cityCode, final String regionCode, FieldListener listener) {
		scheduleTask(new ResultTask(listener) {
			@Override
			protected Object execute() throws FrameworkException {
				// loadBillTypes takes the region before the city, the reverse of this method's
				// parameter order. A false return means the load failed.
				if (!dataLoader.loadBillTypes(regionCode, cityCode)) {
					// A fixed user-facing message replaces any detail from the repository: the
					// bill-item query failed, please retry later.
					throw new ServiceException("查询缴费项目失败，请稍后重试");
				}
				// getItems reads what the preceding loadBillTypes left in the shared repository,
				// so these two calls must stay in this order.
				return dataLoader.getItems();
			}
		});
	}
}
