/*
 * A ListView with a pull-up-to-load-more gesture at the bottom of the list. onTouchEvent records
 * the start Y once the footer is visible. While pages remain, it turns upward drags into a halved
 * scroll offset. On release it starts springBackRunnable to animate back, and if the pull passed
 * 50 pixels it requests the next page of 10 through PersonalAssertService on the main thread.
 * queryType picks both the service call and the store whose page count limits loading, and
 * listListener receives the results.
 */
package com.symetor.mbs.personalassert.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.symetor.mbs.personalassert.data.OrderPopupHelper;
import com.symetor.mbs.personalassert.data.OrderStore;
import com.symetor.mbs.personalassert.service.PersonalAssertService;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.android.mif.R;

public class PersonalAssetListView extends ListView {
	/**
	 * A value of 0 means no drag is armed; it returns to 0 when the spring-back finishes or when a
	 * release happens with no pull.
	 */
	private float touchStartY = 0;
	private int pullDistance = 0;
	private int scrollVelocity = 0;
	private boolean isReleasing = false;
	private LinearLayout footerView;
	private int queryType = 1;
	private int totalCount;
	private LoginListener listListener;

	public LoginListener getListListener() {
		return listListener;
	}

	public void setListListener(LoginListener listListener) {
		this.listListener = listListener;
	}

	public int getQueryType() {
		return queryType;
	}

	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}

	/**
	 * Each 10 ms step moves the offset back by a growing amount (1, 2, 3 ...). From 30 it runs 29,
	 * 27, 24, 20, 15, 9, 2, -6, and stops there because it is no longer positive, resetting to 0.
	 */
	private final Runnable springBackRunnable = new Runnable() {
		@Override
		public void run() {
			pullDistance += pullDistance > 0 ? -scrollVelocity : scrollVelocity;
			scrollTo(0, pullDistance);
			if (isReleasing && pullDistance <= 0) {
				scrollTo(0, 0);
				pullDistance = 0;
				touchStartY = 0;
			} else {
				scrollVelocity++;
				postDelayed(this, 10);
			}
		}
	};
	
	public PersonalAssetListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public PersonalAssetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skip initialization inside the layout editor
		if (PersonalAssetListView.this.isInEditMode()) {
			return;
		}
		initView();
	}

	public PersonalAssetListView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		footerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.nt_personalassert_footview,
				null);
		// The footer is added as non-selectable and is counted by getCount, so "last visible
		// position >= getCount() - 1" means the footer is on screen.
		addFooterView(footerView,null,false);

		setDivider(null);

		setScrollingCacheEnabled(false);
	}

	/**
	 * Starts at 2 and is used for the next load-more request, then incremented each time a request
	 * is posted, whatever its result.
	 */
	private int pageIndex = 2;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Arms the gesture only when no drag is active and the footer is visible.
			if (touchStartY == 0 && pullDistance == 0 && getLastVisiblePosition() >= getCount() - 1) {
				touchStartY = event.getY();

				return super.onTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pullDistance != 0) {
				scrollVelocity = 1;
				// Lets springBackRunnable stop once the offset falls to 0 or below.
				isReleasing = pullDistance >= 0;
				post(springBackRunnable);

				// 上拉超过 50 像素时加载下一页
				if (pullDistance > 50) {
					// Posted to the main looper; each request asks for a page of 10 rows.
					mainHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showLoadingToast("正在加载更多数据...");
								if (queryType == 1) {
									PersonalAssertService.getInstance().queryDetailPage(null, pageIndex++, 10, listListener);
								} else {
									PersonalAssertService.getInstance().queryDetails(OrderPopupHelper.getInstance().getNameMap(), pageIndex++, 10, listListener);
								}
							}
						});
				}

				// The release is consumed here and not passed on to the ListView.
				return true;
			} else {
				touchStartY = 0;
				pullDistance = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchStartY == 0 && pullDistance == 0 && getLastVisiblePosition() >= getCount() - 1) {
				touchStartY = event.getY();

				return true;
			}

			if (queryType == 1) {
				// Refreshed on every move from the store matching queryType; once pageIndex
				// exceeds it, dragging no longer pulls the list.
				totalCount = OrderStore.getInstance().getOrderList().getPageCount();

			} else {
				totalCount = OrderPopupHelper.getInstance().getOrderList().getPageCount();
				
			}

			if (touchStartY != 0 && pageIndex <= totalCount) {
				pullDistance = (int) (touchStartY - event.getY());

				if (pullDistance > 0 && getLastVisiblePosition() == getCount() - 1) {
					// Halving adds resistance: a 120-pixel drag scrolls 60, which passes the
					// 50-pixel threshold, while a 90-pixel drag scrolls 45 and loads nothing.
					pullDistance /= 2;
					scrollTo(0, pullDistance);

					return true;
				}
			}
			// Any move that does not pull clears the offset.
			pullDistance = 0;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 启动一个主线程处理器，它总是运行在主界面的消息循环里。
	 */
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());

}
