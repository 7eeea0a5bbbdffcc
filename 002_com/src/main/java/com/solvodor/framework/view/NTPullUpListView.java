/*
 * ListView that adds a loading footer and asks a listener for more rows when scrolling stops with
 * the last row in view. A loading flag blocks further requests until the owner clears it once its
 * load has finished. The owner can also set the flag without showing the footer, which stops
 * requests when no more data exists.
 */
package com.solvodor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvodor.framework.util.ResourceUtil2;

public class NTPullUpListView extends ListView {
	private boolean loading = false;
	private int lastVisibleEnd;

	private RelativeLayout loadingFooter;
	private LoadMoreListener loadMoreListener = null;

	public NTPullUpListView(Context context) {
		super(context);
		initFooter();
	}

	public NTPullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter();
	}

	public NTPullUpListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter();
	}

	private void initFooter() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loadingFooter = (RelativeLayout) inflater.inflate(ResourceUtil2.getLayoutId("nt_loading_more"), null);
		// The footer is wrapped in a container with AbsListView layout params, the type ListView
		// uses for its rows.
		RelativeLayout footView = new RelativeLayout(getContext());
		footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footView.addView(loadingFooter);

		this.addFooterView(footView);
		setFooterDividersEnabled(false); // 禁用分割线
		setVerticalScrollBarEnabled(false);

		this.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getAdapter() on a list with a footer returns the wrapping adapter, whose count
				// includes the footer, as lastVisibleEnd does. With 20 rows plus the footer the
				// count is 21, and a first visible row of 15 with 6 visible gives 21.
				if (lastVisibleEnd == getAdapter().getCount() && scrollState == SCROLL_STATE_IDLE) {
					if (!loading && loadingFooter != null) {
						loadingFooter.setVisibility(View.VISIBLE);
						setSelection(getBottom());
						// Without a listener the footer is shown but loading stays false, so each
						// later stop at the end shows it again.
						if (loadMoreListener != null) {
							loading = true;
							loadMoreListener.onLoadMore();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleEnd = firstVisibleItem + visibleItemCount;
			}

		});

	}

	public void onLoadComplete() {
		loading = false;
		if (loadingFooter != null) {
			loadingFooter.setVisibility(View.GONE);
		}
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * Marks the list as loading without showing the footer, so stops at the end request nothing
	 * until the flag is reset.
	 */
	public void setLoading() {
		loading = true;
		if (loadingFooter != null) {
			loadingFooter.setVisibility(View.GONE);
		}
	}

	public void resetLoadState() {
		loading = false;
		if (loadingFooter != null) {
			loadingFooter.setVisibility(View.GONE);
		}
	}

	public void showNoMore() {
		setLoading();
	}

	public void showLoadMore() {
		resetLoadState();
	}

	public void doneLoadingMore() {
		onLoadComplete();
	}

	public interface LoadMoreListener {
		public void onLoadMore();
	}

}
