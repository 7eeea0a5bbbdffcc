package com.symetor.sweep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one page as wide as this layout. Dragging moves the pages, and
 * on release (or a fling) the layout snaps to the nearest page and reports it to the
 * PageChangeListener.
 */
public class MyScrollLayout extends ViewGroup {

	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private PageChangeListener pageChangeListener;
	private int currentPage = 0;
	private float lastMotionX;
	private boolean dragging;

	public MyScrollLayout(Context context) {
		this(context, null);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageChangeListener(PageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/** Scrolls to the page (clamped to the existing pages) and reports it. */
	public void scrollToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int delta = page * getWidth() - getScrollX();
		if (delta != 0) {
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		if (page != currentPage) {
			currentPage = page;
			if (pageChangeListener != null) {
				pageChangeListener.onPageChanged(page);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = 0;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
		scrollTo(currentPage * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (lastMotionX - x);
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			int target = Math.max(0, Math.min(getScrollX() + dx, maxScroll));
			scrollTo(target, 0);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && currentPage > 0) {
				scrollToPage(currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1);
			} else if (getWidth() > 0) {
				scrollToPage((getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}
}
