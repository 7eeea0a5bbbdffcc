/*
 * List view that shows branch search results through a BranchResultAdapter and adds an elastic
 * pull past the bottom. onTouchEvent records where a drag starts once the last row is visible,
 * scrolls the content by half the drag distance, and on release posts this Runnable. run then
 * steps the scroll back with a growing step every 10 ms. The touch handler and run share
 * pullStartY, pullOffset, releaseSpeed and releasing, and a pullStartY of 0 means no pull is in
 * progress.
 */
package com.symetor.mbs.nt_branchmap_v2.component.surrounding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class ResultListView extends ListView implements Runnable {
	
	private float pullStartY = 0;
	private int pullOffset = 0;
	private int releaseSpeed = 0;
	private boolean releasing = false;

	private final BranchResultAdapter adapter;
	private LinearLayout footerView;

	
	public ResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new BranchResultAdapter(context);
		initView();
	}

	public ResultListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adapter = new BranchResultAdapter(context);
		initView();
	}
	
	/**
	 * The footer is added as non-selectable before setAdapter, an order older Android versions
	 * require. getCount therefore includes the footer row.
	 */
	private void initView() {
		footerView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(
                		ResourceUtil2.getLayoutId("nt_branchmap_v2_footer_view"), null);
        addFooterView(footerView, null, false);
		setDivider(null);
        setAdapter(adapter);
	}
	
	/**
	 * 将列表展示
	 * @param infos
	 */
	public void show(Object infos) {
		// Null is ignored and keeps the current rows, as is any object that is neither a List nor
		// a SearchResult.
		if (infos == null) {
			return;
		}
		if (infos instanceof List<?>) {
			setItems((List<?>) infos);
		} else if (infos instanceof SearchResult) {
			show((SearchResult)infos);
		}
	}

	public void setItems(List<?> items) {
		adapter.clear();
		if ((items == null) || items.isEmpty()) {
			
		} else {
			for ( Object record : items) {
				adapter.add(record);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 将列表展示
	 * @param result
	 */
	public void show(SearchResult result) {
		adapter.clear();
		if (result == null) {
			adapter.notifyDataSetChanged();
			return;
		}
		Logger.info("View", 
				String.format(
						"pageNo:%s, totalPage:%s, total:%s", 
						result.getPageSize(), 
						result.getPageNo(),
						result.getTotalCount()));
		
		List<?> items  = result.getItems();
		
		if ((items == null) || items.isEmpty()) {
			
		} else {
			for (Object record : items) {
				adapter.add(record);
			}
		}
		
		// When getPageSize() is less than getPageNo(), a plain text row is appended after the
		// items, so the adapter holds a String alongside the result records.
		if (result.getPageSize() < result.getPageNo()) {
			adapter.add("点击查看更多...");
		}
		adapter.notifyDataSetChanged();
	}

	  
	/**
	 * 控制拉动 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A pull starts only when none is active and the last row, the footer, is visible.
            if ((pullStartY == 0) && 
            		(pullOffset == 0) 
            		&& (getLastVisiblePosition() >= getCount() - 1)) {
                pullStartY = ev.getY();
                result = true;
                return result;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (pullStartY != 0) {
                // Dragging upward gives a positive offset, which is halved before scrolling, e.g.
                // a start of 800 and a current 700 give 100, scrolled as 50. A downward drag, or a
                // list not at its end, resets the offset to 0.
                pullOffset = (int) (pullStartY - ev.getY());
                if ((pullOffset > 0) &&
                        (getLastVisiblePosition() == getCount() - 1)) {
                    pullOffset /= 2;
                    scrollTo(0, pullOffset);
                    result = true;
                    return result;
                }
            }
            pullOffset = 0;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a nonzero offset starts the release animation, and the event is then consumed
            // without reaching super.onTouchEvent.
            if (pullOffset != 0) {
                releaseSpeed = 1;
                releasing = (pullOffset >= 0) ? true : false;
                post(this);
                result = true;
                return result;
            } else {
                pullStartY = 0;
                pullOffset = 0;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Scrolls the pulled list back step by step after it is released.
     */
    @Override
    public void run() {
        // Each step moves the offset toward 0 by releaseSpeed, which grows by 1 per step. From 50
        // the offsets are 49, 47, 44, 40, 35, 29, 22, 14, 5, -5, and that last step resets the
        // scroll and the state.
        pullOffset += (pullOffset > 0) ? -releaseSpeed : releaseSpeed;
        scrollTo(0, pullOffset);
        
        if ((!releasing)
                || (pullOffset > 0)) {
            releaseSpeed++;
            postDelayed(this, 10);
        } else {
            scrollTo(0, 0);
            pullOffset = 0;
            pullStartY = 0;
        }
    }
}
