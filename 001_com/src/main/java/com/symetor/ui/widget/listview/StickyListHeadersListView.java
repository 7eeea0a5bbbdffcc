package com.symetor.ui.widget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
		super.setAdapter(adapter == null ? null : new HeaderWrapperAdapter(adapter));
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
	 * 把分组头放在每组第一行的上方
	 */
	private class HeaderWrapperAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter delegate;

		HeaderWrapperAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
			delegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					stickyHeader = null;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					stickyHeader = null;
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout container;
			View oldHeader = null;
			View oldItem = null;
			if (convertView instanceof LinearLayout && convertView.getTag() instanceof View[]) {
				container = (LinearLayout) convertView;
				View[] parts = (View[]) container.getTag();
				oldHeader = parts[0];
				oldItem = parts[1];
				container.removeAllViews();
			} else {
				container = new LinearLayout(parent.getContext());
				container.setOrientation(LinearLayout.VERTICAL);
			}
			final long headerId = delegate.getHeaderId(position);
			View header = null;
			if (position == 0 || delegate.getHeaderId(position - 1) != headerId) {
				header = delegate.getHeaderView(position, oldHeader, container);
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (headerClickListener != null) {
							headerClickListener.onHeaderClick(StickyListHeadersListView.this, v, position, headerId, false);
						}
					}
				});
				container.addView(header);
			}
			View item = delegate.getView(position, oldItem, container);
			container.addView(item);
			container.setTag(new View[] { header != null ? header : oldHeader, item });
			return container;
		}
	}
}
