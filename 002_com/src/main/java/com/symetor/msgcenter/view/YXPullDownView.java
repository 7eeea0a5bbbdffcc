package com.symetor.msgcenter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 消息列表容器：下拉刷新（列表头）、点击或滑到底部加载更多（列表尾）。
 * 列表头始终是ListView的第一行，点击位置需减1。
 */
public class YXPullDownView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 加载更多 */
		void onMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private ListView mListView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private OnPullDownListener mListener;
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	private boolean mHeaderEnabled = true;
	private boolean mFooterShown = false;
	private boolean mAutoFetchMore = false;
	private int mAutoFetchIndex = 0;
	private boolean mIsFetchingMore = false;
	private int mState = STATE_NORMAL;
	private float mDownY = -1;
	private int mRefreshHeight;

	public YXPullDownView(Context context) {
		super(context);
		init(context);
	}

	public YXPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mRefreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		mListView = new ListView(context);
		mListView.setCacheColorHint(0);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		mListView.addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setText("点击加载更多");
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mRefreshHeight));
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});

		mListView.setOnScrollListener(this);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return handlePull(event);
			}
		});
		addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	/**
	 * @param enable 滑到底部时是否自动加载更多
	 * @param index 列表行数超过该值时才自动加载
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	public void setShowHeader() {
		mHeaderEnabled = true;
	}

	public void setHideHeader() {
		mHeaderEnabled = false;
		if (mState != STATE_REFRESHING) {
			resetHeader();
		}
	}

	public void setShowFooter() {
		if (!mFooterShown) {
			mListView.addFooterView(mFooterView, null, false);
			mFooterShown = true;
		}
	}

	public void setHideFooter() {
		if (mFooterShown) {
			mListView.removeFooterView(mFooterView);
			mFooterShown = false;
		}
	}

	/**
	 * 刷新结束，可在任意线程调用
	 */
	public void RefreshComplete(final boolean success) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				resetHeader();
				if (!success) {
					Toast.makeText(getContext(), "刷新失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 加载更多结束，可在任意线程调用
	 */
	public void notifyDidMore() {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				mIsFetchingMore = false;
				mFooterView.setText("点击加载更多");
			}
		});
	}

	/**
	 * 开始下拉时调用
	 */
	protected void onPullStart() {
	}

	private void fetchMore() {
		if (mIsFetchingMore || !mFooterShown) {
			return;
		}
		mIsFetchingMore = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onMore();
		}
	}

	private void resetHeader() {
		mState = STATE_NORMAL;
		mHeaderView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		params.height = height;
		mHeaderView.setLayoutParams(params);
	}

	private boolean handlePull(MotionEvent event) {
		if (!mHeaderEnabled || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mListView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY < 0 && mListView.getFirstVisiblePosition() == 0) {
				mDownY = event.getY();
			}
			if (mDownY >= 0) {
				int distance = (int) ((event.getY() - mDownY) / 2);
				if (distance > 0) {
					if (mState == STATE_NORMAL) {
						onPullStart();
					}
					setHeaderHeight(distance);
					mState = distance >= mRefreshHeight ? STATE_RELEASE : STATE_PULL;
					mHeaderView.setText(mState == STATE_RELEASE ? "松开立即刷新" : "下拉刷新");
					return true;
				} else if (mState != STATE_NORMAL) {
					resetHeader();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mState == STATE_RELEASE) {
				mState = STATE_REFRESHING;
				setHeaderHeight(mRefreshHeight);
				mHeaderView.setText("正在刷新...");
				if (mListener != null) {
					mListener.onRefresh();
				}
				return true;
			} else if (mState == STATE_PULL) {
				resetHeader();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!mAutoFetchMore || !mFooterShown || mIsFetchingMore || visibleItemCount == 0) {
			return;
		}
		int dataCount = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
		if (dataCount > mAutoFetchIndex && firstVisibleItem + visibleItemCount >= totalItemCount) {
			fetchMore();
		}
	}
}
