package com.symetor.myacc.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。布局中的唯一子视图（ScrollView、ListView 等）为内容，
 * 头部和底部提示由本类自己创建。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private TextView headerView;
	private TextView footerView;
	private int headerHeight;
	private int footerHeight;
	private View contentView;

	private int lastMotionY;
	private int touchSlop;
	private int headerState = PULL_TO_REFRESH;
	private int footerState = PULL_TO_REFRESH;
	private int pullState;

	private boolean enablePullToRefresh = true;
	private boolean enableLoadMore = true;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (50 * density);
		footerHeight = headerHeight;

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("下拉刷新");
		addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		setTopMargin(-headerHeight);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addFooterView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		addFooterView();
	}

	private void addFooterView() {
		if (footerView != null) {
			return;
		}
		footerView = new TextView(getContext());
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("上拉加载更多");
		addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));
	}

	private View getContentView() {
		if (contentView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != headerView && child != footerView) {
					contentView = child;
					break;
				}
			}
		}
		return contentView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			if (Math.abs(deltaY) > touchSlop && isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			if (pullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (pullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			lastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (pullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setTopMargin(-headerHeight);
				}
			} else if (pullState == PULL_UP_STATE) {
				if (Math.abs(topMargin) >= headerHeight + footerHeight) {
					footerRefreshing();
				} else {
					setTopMargin(-headerHeight);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/** 内容已到顶部（下拉）或底部（上拉）时由本视图处理滑动 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (headerState == REFRESHING || footerState == REFRESHING) {
			return false;
		}
		View content = getContentView();
		if (content == null) {
			return false;
		}
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			View child = list.getChildAt(0);
			if (deltaY > 0 && enablePullToRefresh) {
				if (child == null || (list.getFirstVisiblePosition() == 0 && child.getTop() >= list.getPaddingTop())) {
					pullState = PULL_DOWN_STATE;
					return true;
				}
			} else if (deltaY < 0 && enableLoadMore) {
				View last = list.getChildAt(list.getChildCount() - 1);
				if (last == null || (last.getBottom() <= list.getHeight()
						&& list.getLastVisiblePosition() == list.getCount() - 1)) {
					pullState = PULL_UP_STATE;
					return true;
				}
			}
		} else if (content instanceof ScrollView) {
			ScrollView scroll = (ScrollView) content;
			View child = scroll.getChildAt(0);
			if (deltaY > 0 && enablePullToRefresh && scroll.getScrollY() == 0) {
				pullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && enableLoadMore
					&& (child == null || child.getMeasuredHeight() <= scroll.getHeight() + scroll.getScrollY())) {
				pullState = PULL_UP_STATE;
				return true;
			}
		} else {
			if (deltaY > 0 && enablePullToRefresh) {
				pullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && enableLoadMore) {
				pullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerView.setText("松开后刷新");
			headerState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -headerHeight) {
			headerView.setText("下拉刷新");
			headerState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
			footerView.setText("松开后加载");
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < headerHeight + footerHeight) {
			footerView.setText("上拉加载更多");
			footerState = PULL_TO_REFRESH;
		}
	}

	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		// 上拉时头部不能露出，下拉时底部不能露出
		if (deltaY > 0 && pullState == PULL_UP_STATE && Math.abs(params.topMargin) <= headerHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && pullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= headerHeight) {
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		headerView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	/** 开始头部刷新 */
	public void headerRefreshing() {
		headerState = REFRESHING;
		setTopMargin(0);
		headerView.setText("正在刷新...");
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** 开始底部加载 */
	private void footerRefreshing() {
		footerState = REFRESHING;
		setTopMargin(-(headerHeight + footerHeight));
		footerView.setText("正在加载...");
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	/** 头部刷新结束，收起头部 */
	public void onHeaderRefreshComplete() {
		setTopMargin(-headerHeight);
		headerView.setText("下拉刷新");
		headerState = PULL_TO_REFRESH;
	}

	/** 底部加载结束，收起底部 */
	public void onFooterRefreshComplete() {
		setTopMargin(-headerHeight);
		if (footerView != null) {
			footerView.setText("上拉加载更多");
		}
		footerState = PULL_TO_REFRESH;
	}

	public void finishHeaderRefresh() {
		onHeaderRefreshComplete();
	}

	public void finishFooterRefresh() {
		onFooterRefreshComplete();
	}

	/** 是否允许下拉刷新 */
	public void setEnablePullTorefresh(boolean enable) {
		enablePullToRefresh = enable;
	}

	/** 是否允许上拉加载更多 */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		enableLoadMore = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
