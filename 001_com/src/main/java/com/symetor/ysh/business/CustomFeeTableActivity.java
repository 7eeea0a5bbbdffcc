/*
 * Activity listing fees in two tabs over one NTPullUpListView. Tab 1 shows ProductInfo rows
 * through a FeeItemAdapter, and tab 2 shows paged PendingPaymentData through a
 * PendingPaymentListAdapter. doQuery picks the service call by currentTab, or asks SsoController
 * to log in when no user is logged in. switchTab swaps the list's adapter and queries only when
 * that tab's data is still null. The static needsReload flag makes onResume clear the current
 * tab's adapter and query again, and the static accessors near the top give the anonymous
 * listeners and closure classes reach into private state.
 */
package com.symetor.ysh.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ysh.business.pendingpayment.model.PendingPaymentData;
import com.symetor.ysh.business.pendingpayment.service.PendingPaymentService;
import com.symetor.ysh.business.pendingpayment.view.PendingPaymentListAdapter;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.NTPullUpListView;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;

import java.util.List;

public class CustomFeeTableActivity
		extends NTActivity {
	/**
	 * Shared by every instance; onResume reads it and always sets it back to false, so one set
	 * triggers at most one reload.
	 */
	public static boolean needsReload = false;
	private NTPullUpListView listView = null;
	private PendingPaymentListAdapter netAdapter = null;
	private FeeItemAdapter mobileAdapter  = null;
	/**
	 * Last page of pending payments, null until a tab 2 result is stored through setPendingPage;
	 * switchTab uses that null to decide whether to query.
	 */
	private PagedResult<PendingPaymentData> pendingPage;
	/**
	 * A null value means tab 1 was never loaded, and only then does switchTab query again for this
	 * tab.
	 */
	private List<ProductInfo> feeItems; // 移动账单

	/**
	 * Page number sent to queryItemsAsync, starting at 1.
	 */
	private int pageNo = 1;

	private int currentTab = 1; // 1:移动 2:网厅

	/**
	 * Handler on the main looper, so service callbacks can post Runnables back to the UI thread.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * These static methods give the anonymous listeners and closures of this activity reach into
	 * its private fields and methods.
	 */
	static int currentTabOf(CustomFeeTableActivity activity) {
		return activity.currentTab;
	}

	static PagedResult setPendingPage(CustomFeeTableActivity activity, PagedResult page) {
		activity.pendingPage = page;
		return page;
	}

	static List setFeeItems(CustomFeeTableActivity activity, List items) {
		activity.feeItems = items;
		return items;
	}

	static void updateListBackground(CustomFeeTableActivity activity, ArrayAdapter adapter) {
		activity.updateListBackground(adapter);
	}

	static int pageNoOf(CustomFeeTableActivity activity) {
		return activity.pageNo;
	}

	static PagedResult pendingPageOf(CustomFeeTableActivity activity) {
		return activity.pendingPage;
	}

	static int advancePageNo(CustomFeeTableActivity activity) {
		// Post-increment: with pageNo at 1 this returns 1 and leaves the field at 2.
		return activity.pageNo++;
	}

	static void doQuery(CustomFeeTableActivity activity) {
		activity.doQuery();
	}

	static Context contextOf(CustomFeeTableActivity activity) {
		return activity.mContext;
	}

	static void dismissLoading(CustomFeeTableActivity activity) {
		activity.dismissLoading();
	}

	static List feeItemsOf(CustomFeeTableActivity activity) {
		return activity.feeItems;
	}

	static FeeItemAdapter mobileAdapterOf(CustomFeeTableActivity activity) {
		return activity.mobileAdapter;
	}

	static NTPullUpListView listViewOf(CustomFeeTableActivity activity) {
		return activity.listView;
	}

	static PendingPaymentListAdapter netAdapterOf(CustomFeeTableActivity activity) {
		return activity.netAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_payment_table);

		// 设置标题栏
		initTitleBar();

		netAdapter = new PendingPaymentListAdapter(CustomFeeTableActivity.this);
		mobileAdapter = new FeeItemAdapter(CustomFeeTableActivity.this);

		listView = (NTPullUpListView) findViewById(R.id.pendingPaymentList);
		// currentTab starts at 1, so the mobile adapter is attached first.
		listView.setAdapter(mobileAdapter);
		listView.setLoading();
		listView
				.setLoadMoreListener(new NTPullUpListView.LoadMoreListener() {
					static {
						ELibrary.getLibrary().i1("MjY4NDM3NzQ5");
					}

					@Override
					public void onLoadMore() {
					}
				});

		Button btnAdd = (Button) this.findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3NzUw");
			}

			@Override
			public void onClick(View v) {
			}
		});

		// Loads the first tab's data, or starts a login if no user is logged in.
		doQuery();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needsReload) {
			if (currentTab == 1) {
				// Only the visible tab's adapter is emptied; the other tab keeps its old rows.
				mobileAdapter.clear();
			} else if (currentTab == 2) {
				netAdapter.clear();
			}
			doQuery();
		}
		needsReload = false;
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// 设置标题
		TextView titleView = (TextView) this
				.findViewById(R.id.lbl_titlebar_title);
		titleView.setText("我的缴费 ");

		// 设置左按钮
		Button leftButton = (Button) this
				.findViewById(R.id.btn_title_bar_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3NzUx");
			}

			@Override
			public void onClick(View v) {
			}
		});

		// 设置右按钮
		Button rightButton = (Button) this
				.findViewById(R.id.btn_title_bar_right);

		rightButton.setOnClickListener(new View.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3NzUy");
			}

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Public with a single View parameter, the signature a layout onClick attribute needs; it
	 * compares the view id with tab_mobile and tab_net and ignores any other view.
	 */
	public void switchTab(View v) {
		if (R.id.tab_mobile == v.getId()) {
			currentTab = 1;
			listView.setAdapter(mobileAdapter);
			listView.setLoading();

			// feeItems is non-null only after a tab 1 result has been stored, so switching back
			// does not refetch loaded data.
			if (feeItems == null) {
				doQuery();
			}

		} else if (R.id.tab_net == v.getId()) {
			currentTab = 2;
			listView.setAdapter(netAdapter);

			if (pendingPage == null) {
				doQuery();
			} else {
				// With pageNo 3 and a page count of 3 the list stays in its loading state; with
				// pageNo 1 of 3, loading is marked complete.
				if (pageNo >= pendingPage.getPageCount()) {
					listView.setLoading();
				} else {
					listView.onLoadComplete();
				}
			}
		}
	}

	private void dismissLoading() {
		ToastUtil.dismissLoading();
	}

	/**
	 * Shows the loading indicator before the async call; dismissLoading hides it again.
	 */
	private void doQuery() {
		if (SsoController.getInstance().isLoggedIn()) {
			ToastUtil.showLoading();
			if (currentTab == 1) {
				PendingPaymentService.getInstance().loadOptions(
						new FrameworkCallbacks.ResultListener() {
							static {
								ELibrary.getLibrary().i1("MjY4NDM3NzU0");
							}

							@Override
							public void onResult(final Object data,
									final FrameworkException exception) {
							}
						});
			} else if (currentTab == 2) {

				// Tab 2 is paged: the current pageNo goes to queryItemsAsync together with the
				// user.
				PendingPaymentService.getInstance().queryItemsAsync(
						AppContext.getInstance().getUser(), pageNo,
						new FrameworkCallbacks.ResultListener() {
							static {
								ELibrary.getLibrary().i1("MjY4NDM3NzU2");
							}

							@Override
							public void onResult(final Object data,
									final FrameworkException exception) {
							}
						});
			}
		} else {
			// Not logged in: a login starts instead of a query, and no loading indicator is shown.
			SsoController.getInstance().login("000",
					new SsoController.LoginCallback() {
						static {
							ELibrary.getLibrary().i1("MjY4NDM3NzU3");
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

	/**
	 * 更新列表背景
	 */
	private void updateListBackground(ArrayAdapter adapter) {
		// The rounded background is set only while the adapter has rows; resource id 0 removes the
		// background, so an empty list draws none.
		if (adapter.getCount() > 0) {
			listView.setBackgroundResource(R.drawable.nt_round_rectangle);
		} else {
			listView.setBackgroundResource(0);
		}
	}
}
