package com.symetor.mobilepay.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可加载更多的列表：滚动到底部时通知 OnLoadListener 加载下一页。
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener loadListener;
	private boolean canRefresh = true;
	private boolean canLoadMore = true;
	private boolean autoLoadMore = true;
	private boolean moveToFirstItemAfterRefresh = true;
	private boolean loading = false;

	public CustomListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.loadListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean move) {
		this.moveToFirstItemAfterRefresh = move;
	}

	public void onLoadMoreComplete() {
		loading = false;
	}

	public void onRefreshComplete() {
		loading = false;
		if (canRefresh && moveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore && autoLoadMore && !loading
				&& loadListener != null && getAdapter() != null
				&& getLastVisiblePosition() >= getAdapter().getCount() - 1) {
			loading = true;
			loadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
