package com.symetor.ui.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 分组列表：每组第一行上方显示分组头，列表顶端始终显示当前分组的分组头
 */
public class StickyListHeadersListView extends ListView {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	private StickyListHeadersAdapter stickyAdapter;
	private OnHeaderClickListener headerClickListener;
	private View stickyHeader;
	private long stickyHeaderId = -1;
	private int stickyPosition = -1;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		stickyAdapter = adapter;
		stickyHeader = null;
		stickyHeaderId = -1;
		super.setAdapter(adapter == null ? null : new ListDataAdapter(this, adapter));
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		headerClickListener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (stickyAdapter == null || stickyAdapter.getCount() == 0) {
			return;
		}
		int first = Math.max(0, getFirstVisiblePosition() - getHeaderViewsCount());
		if (first >= stickyAdapter.getCount()) {
			return;
		}
		long id = stickyAdapter.getHeaderId(first);
		if (stickyHeader == null || id != stickyHeaderId) {
			stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
			stickyHeaderId = id;
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
		}
		stickyPosition = first;
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && stickyHeader != null && headerClickListener != null
				&& ev.getY() - getPaddingTop() < stickyHeader.getHeight()) {
			headerClickListener.onHeaderClick(this, stickyHeader, stickyPosition, stickyHeaderId, true);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 数据变化时丢弃顶端分组头，下次绘制重建
	 */
	void resetStickyHeader() {
		stickyHeader = null;
	}

	void performHeaderClick(View header, int itemPosition, long headerId) {
		if (headerClickListener != null) {
			headerClickListener.onHeaderClick(this, header, itemPosition, headerId, false);
		}
	}
}
