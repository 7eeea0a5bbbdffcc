/*
 * Shows a paged list of pending payment items in a pull-up list view and loads the pages through
 * PendingPaymentService. onCreate sets up the adapter and the load-more listener, then runs the
 * first query. onResume queries again only when the static needRefresh flag is set. doQuery clears
 * that flag. If a user is logged in, it shows a progress indicator and starts an asynchronous
 * query for the current user and pageIndex; otherwise it starts a login. Static accessors give
 * other classes of this package the page index, the last paged result, the list view, the adapter
 * and the main handler.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.app.Activity;
import android.os.Handler;
import android.widget.Button;

import com.symetor.ysh.business.pendingpayment.model.PendingPaymentItem;
import com.symetor.ysh.business.pendingpayment.service.PendingPaymentService;
import com.symetor.ysh.business.pendingpayment.view.PendingPaymentListAdapter;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTPullUpListView;

public class PendingPaymentListView extends BaseFragment {

	private NTPullUpListView listView = null;
	private PendingPaymentListAdapter adapter = null;
	/**
	 * Last paged result. It stays null until setPendingList stores one, and the load-more listener
	 * treats null as having no more pages.
	 */
	private PagedResult<PendingPaymentItem> pendingList;
	/**
	 * Page number passed to the service. It starts at 1 and only changes through advancePageIndex.
	 */
	private int pageIndex = 1;

	// Accessors used by the listener classes of this package
	static int pageIndexOf(PendingPaymentListView view) {
		return view.pageIndex;
	}

	/**
	 * Returns the same reference it stores, so a caller can assign and use the list in one
	 * expression.
	 */
	static PagedResult setPendingList(PendingPaymentListView view, PagedResult list) {
		view.pendingList = list;
		return list;
	}

	static PagedResult pendingListOf(PendingPaymentListView view) {
		return view.pendingList;
	}

	/**
	 * Post-increment: with pageIndex at 1 this returns 1 and leaves the field at 2.
	 */
	static int advancePageIndex(PendingPaymentListView view) {
		return view.pageIndex++;
	}

	static void doQuery(PendingPaymentListView view) {
		view.doQuery();
	}

	static NTPullUpListView listViewOf(PendingPaymentListView view) {
		return view.listView;
	}

	static PendingPaymentListAdapter adapterOf(PendingPaymentListView view) {
		return view.adapter;
	}

	static void updateListBackground(PendingPaymentListView view) {
		view.updateListBackground();
	}

	/**
	 * mainHandler is not declared in this class; it comes from the BaseFragment hierarchy.
	 */
	static Handler mainHandlerOf(PendingPaymentListView view) {
		return view.mainHandler;
	}

	public PendingPaymentListView() {
		setTag("定制缴费提醒");
		setLayoutIdRaw(R.layout.ysh_pending_payment_list);
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		// The hosting activity must be an NTActivity, or this cast throws ClassCastException.
		NTActivity parent = (NTActivity) activity;
		parent.setEntrance(true);
		adapter = new PendingPaymentListAdapter(activity);
		listView = (NTPullUpListView) activity.findViewById(R.id.pendingPaymentList);
		listView.setAdapter(adapter);
		listView.setLoadMoreListener(new NTPullUpListView.LoadMoreListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3ODU1");
			}

			@Override
			public void onLoadMore() {
				// Without a stored result, or once the result reports no further pages, the
				// spinner is closed and no query is made.
				if (pendingList != null && pendingList.hasMore()) {
					doQuery();
				} else {
					listView.doneLoadingMore();
				}
			}
		});
		
		Button addButton = (Button) activity.findViewById(R.id.btn_add);
		addButton.setOnClickListener(new LoginListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3ODU2");
			}

			@Override
			protected void doLogin() {
			}
		});

		doQuery();
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		// Another screen can set needRefresh to ask for a reload when this one shows again.
		if (needRefresh) {
			doQuery();		
		}
	}

	/**
	 * Static, so one flag is shared by every instance, and any code in the app can set it.
	 */
	public static boolean needRefresh = false;

	private void doQuery() {
		// Cleared before querying, so a later resume does not reload again unless something sets
		// the flag anew.
		needRefresh = false;
		
		if (SsoController.getInstance().isLoggedIn()) {
			ToastUtil.showProgress();
			PendingPaymentService.getInstance().queryRecordsAsync(AppContext.getInstance().getUser(), pageIndex,
					new FrameworkCallbacks.ResultListener() {
				static {
					ELibrary.getLibrary().i1("MjY4NDM3ODU4");
				}

				@Override
				public void onResult(Object result, FrameworkException exception) {
				}
			});
		} else {
			SsoController.getInstance().login("000", new SsoController.LoginCallback() {
				static {
					ELibrary.getLibrary().i1("MjY4NDM3ODU5");
				}

				@Override
				public void onComplete() {
				}
			});
		}
	}

	private void updateListBackground() {
		// The rounded-rectangle background is used only when the adapter has at least one row;
		// resource id 0 removes the background.
		if (adapter.getCount() > 0) {
			listView.setBackgroundResource(R.drawable.nt_round_rectangle);
		} else {
			listView.setBackgroundResource(0);
		}
	}
}
