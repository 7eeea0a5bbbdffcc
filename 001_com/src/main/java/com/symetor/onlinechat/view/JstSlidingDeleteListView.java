/*
 * ListView subclass that is also its own scroll listener and declares the callback interfaces for
 * refresh, load-more, slide-delete and slide-offset events. Its fields hold the last touch
 * position, the header, footer and slide views, and flags for refresh, loading and slide deletion.
 * Both constructors call initView. onTouchEvent returns false without reaching the ListView
 * implementation. setPullHeight and headerContentOf give other classes in the package access to
 * two private fields.
 */
package com.symetor.onlinechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.edog.ELibrary;

public class JstSlidingDeleteListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Starts at -1 before any touch has been recorded.
	 */
	private float lastTouchY = -1; // save event's y
	private Scroller scroller;
	private RelativeLayout headerContent;
	private TextView headerTimeText;
	private JstXListViewFooter footer;

	/**
	 * Pull-to-refresh and sliding delete start enabled, while pullLoadEnabled starts false by
	 * default.
	 */
	private boolean refreshEnabled = true;
	private boolean loading;

	private boolean isRefreshing = false;

	private JstXListViewHeader header;
	/**
	 * Header height, written from outside this class through setPullHeight.
	 */
	private int pullHeight;
	private XListViewListener xListViewListener;
	private OnScrollListener onScrollListener;
	private boolean pullLoadEnabled;

	// slide delete
	private JstSlidingDeleteSlideView slidingView;
	private boolean slidingDeleteEnabled = true;
	private int downX;
	private int downY;
	private int downPosition = 0;
	private int slidePosition = 0;

	private boolean slideLoading = false;
	private OnSlideListener slideListener = null;
	private MotionEvent downEvent;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjE1");
	}

	/**
	 * Returns the height it stores, so the call can be used as an expression.
	 */
	static int setPullHeight(JstSlidingDeleteListView view, int height) {
		view.pullHeight = height;
		return height;
	}

	static RelativeLayout headerContentOf(JstSlidingDeleteListView view) {
		return view.headerContent;
	}

	public JstSlidingDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public JstSlidingDeleteListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
	}

	public void setPullRefreshEnable(boolean enable) {

	}

	public void setPullLoadEnable(boolean enable) {

	}

	public void setRefreshTime(String time) {

	}

	/**
	 * Invoked when the state refresh done
	 */
	private void onRefreshDone() {
	}

	private void updateHeaderHeight(float delta) {
	}

	private void resetHeaderHeight() {
	}

	private void updateFooterHeight(float delta) {
	}

	private boolean isAtTop() {
		return false;
	}

	private void startScrollBack() {
	}

	private void stopScrollBack() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}
	
	private void handleTouchEvent(MotionEvent ev) {
		
	}

	@Override
	public void computeScroll() {

	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void setXListViewListener(XListViewListener l) {
	}

	/**
	 * Receives refresh, load-more and task-finished events, plus onSlideDelete with the position
	 * of the row to delete.
	 */
	public interface XListViewListener {
		public void onRefresh();

		public void onSlideDelete(int position);

		public void onLoadMore();

		public void onTaskFinished();
	}

	/**
	 * Adds to the standard scroll listener a callback that passes the slide view that changed, so
	 * one object can track both.
	 */
	public interface SlideScrollListener extends OnScrollListener {
		public void onSlideViewChanged(View view);
	}

	private boolean checkSlideDelete(MotionEvent ev) {
		return false;
	}

	public void setEnableSlidingDelete(boolean enable) {
	}

	/**
	 * Reports a slide as a float offset while it moves, and once more when it ends.
	 */
	public interface OnSlideListener {
		public void onSlide(float offset);

		public void onSlideEnd(float offset);
	}

	public void setXListViewOnTouchEvent(OnSlideListener listener) {

	}

	private void updateSlideOffset(float offset) {
	}
}
