/*
 * List of search results with a load-more row and a pull-up bounce. show takes a List or a
 * PagedResult and refills the adapter; for a paged result it adds a text row when more pages
 * exist. Row clicks go, by item type, to BankBranchMapController or to the queue listener in
 * MapStateHolder, and the text row asks for the next page. onTouchEvent tracks an upward drag once
 * the list reaches its end and scrolls by half the drag; on release, run is posted to animate back
 * to zero.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.symetor.mbs.wandianditu.PagedResult;
import com.symetor.mbs.wandianditu.controller.BankBranchMapController;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.Branch;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class ResultListView extends ListView implements Runnable {
	private final SearchResultAdapter adapter;
	private LinearLayout footerView;
	/**
	 * A value of 0 means no drag is being tracked.
	 */
	private float pullStartY = 0;
	private int pullOffset = 0;
	private int scrollStep = 0;
	private boolean released = false;

	public ResultListView(Context context) {
		super(context);

		adapter = new SearchResultAdapter(context);

		setup();
	}

	public ResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		adapter = new SearchResultAdapter(context);

		setup();
	}

	public ResultListView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);

		adapter = new SearchResultAdapter(context);

		setup();
	}

	private void setup() {
		footerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				ResourceUtil2.getLayout("nt_wangdianditu_footer_view"), null);
		// Added as not selectable, so taps on the footer produce no item click.
		addFooterView(footerView, null, false);

		setDivider(null);
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// BaseEntity2 is tested first, so only items that are not BaseEntity2 reach the
				// Branch test. A QueueBranch goes to the queue listener when one is set; otherwise
				// the item is shown on the map.
				Object item = adapter.getItem(position);
				Logger.debug("Rowan",
						"------------------------"
								+ String.valueOf(item.getClass())
								+ "====="
								+ String.valueOf(MapStateHolder.getInstance().getQueueClickListener()));
				if (item instanceof BaseEntity2) {
					if (MapStateHolder.getInstance().getQueueClickListener() != null
							&& item instanceof QueueBranch) {
						MapStateHolder.getInstance().getQueueClickListener()
								.onClick((QueueBranch) item);
					} else {
						BankBranchMapController.getInstance().showBranch((BaseEntity2) item);
					}
				} else if (item instanceof Branch) {
					BankBranchMapController.getInstance().showPoi((Branch) item);
				} else if (item instanceof String) {
					// The only String rows are the load-more row added by show(PagedResult).
					BankBranchMapController.getInstance().nextPage();
				}
			}
		});
	}

	public void show(Object result) {
		// A null result or any other type leaves the list unchanged.
		if (result != null) {
			if (result instanceof List) {
				setItems((List<?>) result);
			} else if (result instanceof PagedResult) {
				show((PagedResult) result);
			}
		}
	}

	public void setItems(List<?> items) {
		adapter.clear();
		if (items != null && !items.isEmpty()) {
			for (Object item : items) {
				adapter.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void show(PagedResult result) {
		adapter.clear();
		if (result == null) {
			adapter.notifyDataSetChanged();

			return;
		}
		Logger.debug(
				"View",
				String.format("pageNo:%s, totalPage:%s, total:%s", result.getPage(),
						result.getPageCount(), result.getOffset()));

		List<?> items = result.getResults();
		if (items != null && !items.isEmpty()) {
			for (Object item : items) {
				adapter.add(item);
			}
		}
		// For example, page 2 of 3 adds the load-more row, while page 3 of 3 does not.
		if (result.getPage() < result.getPageCount()) {
			adapter.add("点击查看更多...");
		}
		adapter.notifyDataSetChanged();

		// When the controller's pending flag is set, the radius is refreshed after the list is
		// filled.
		if (BankBranchMapController.getInstance().pending) {
			Logger.debug("ResultListView", "首次查询，重新设置半径。。");
			BankBranchMapController.getInstance().refreshRadius();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getCount includes the footer. Tracking starts only at the list's end and only when
			// no earlier drag is still active.
			if (pullStartY == 0 && pullOffset == 0 && getLastVisiblePosition() >= getCount() - 1) {
				pullStartY = event.getY();
				return true;
			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullOffset != 0) {
				scrollStep = 1;
				// Starts the spring-back animation in run; released becomes true for any
				// non-negative offset.
				released = pullOffset >= 0;
				post(this);

				return true;
			} else {
				// Clearing both values lets the next ACTION_DOWN start tracking again.
				pullStartY = 0;
				pullOffset = 0;
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (pullStartY == 0)
				pullOffset = 0;
			else {
				// Dragging from y 800 to 700 gives 100, halved to a 50-pixel scroll; a downward
				// drag resets the offset to 0.
				pullOffset = (int) (pullStartY - event.getY());

				if (pullOffset <= 0 || getLastVisiblePosition() != getCount() - 1)
					pullOffset = 0;
				else {
					pullOffset /= 2;
					scrollTo(0, pullOffset);

					return true;
				}
			}

			break;
		}

		return super.onTouchEvent(event);
	}

	// 松手后逐帧回弹到原位
	@Override
	public void run() {
		// Moves toward zero by a step that grows each frame. From 50 the offset goes 49, 47, 44,
		// 40, 35, 29, 22, 14, 5, −5, so it snaps back to 0 on the tenth frame, 10 ms apart.
		pullOffset += (pullOffset > 0 ? -scrollStep : scrollStep);
		scrollTo(0, pullOffset);

		if (released && pullOffset <= 0) {
			scrollTo(0, 0);
			pullOffset = 0;
			pullStartY = 0;
		} else {
			++scrollStep;
			postDelayed(this, 10);
		}
	}
}
