/*
 * Displays keyword search results in a list with an unselectable footer and no dividers, and lets
 * it bounce when pulled past the end. Rows come either from a plain list or from a SearchResult
 * page, which adds a load-more text row while pages remain. A drag that starts with the last row
 * visible scrolls the view by half its distance. On release the view posts itself as a Runnable
 * that scrolls back in growing steps until it reaches zero.
 */
package com.symetor.mbs.nt_branchmap_v2.business.keyword;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.Iterator;
import java.util.List;

public class KeyWordResultListView extends ListView implements Runnable {

    private final KeywordResultAdapter adapter;
    private LinearLayout footerView;
    private float touchStartY = 0.0F;
    private int scrollOffset = 0;
    private int bounceStep = 0;
    private boolean bouncing = false;

    public KeyWordResultListView(Context context) {
        super(context);
        this.adapter = new KeywordResultAdapter(context);
        this.initView();
    }

    public KeyWordResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new KeywordResultAdapter(context);
        this.initView();
    }

    public KeyWordResultListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.adapter = new KeywordResultAdapter(context);
        this.initView();
    }

    private void initView() {
        this.footerView = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(ResourceUtil2.getLayoutId("nt_branchmap_v2_footer_view"), null);
        // The footer is added before setAdapter, which older Android versions require; null data
        // and false make it unselectable.
        this.addFooterView(this.footerView, null, false);
        this.setDivider(null);
        this.setAdapter(this.adapter);
    }

    /**
     * Null and any type other than List or SearchResult leave the current rows in place, unlike
     * show(SearchResult), which clears on null.
     */
    public void show(Object object) {
        if (object != null) {
            if (object instanceof List) {
                this.showList((List) object);
            } else if (object instanceof SearchResult) {
                this.show((SearchResult) object);
            }
        }

    }

    public void showList(List<?> models) {
        this.adapter.clear();
        if (models != null && !models.isEmpty()) {
            Iterator<?> iterator = models.iterator();

            while (iterator.hasNext()) {
                Object model = iterator.next();
                this.adapter.add(model);
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    public void show(SearchResult result) {
        this.adapter.clear();
        if (result == null) {
            this.adapter.notifyDataSetChanged();
        } else {
            Logger.debug("View", String.format("pageNo:%s, totalPage:%s, total:%s", new Object[]{Integer.valueOf(result.getPageNo()), Integer.valueOf(result.getTotalPage()), Integer.valueOf(result.getTotalCount())}));
            List items = result.getItems();
            if (items != null && !items.isEmpty()) {
                Iterator iterator = items.iterator();

                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    this.adapter.add(item);
                }
            }

            // Adds a text row after the items while pages remain: page 1 of 3 gets the more row,
            // page 3 of 3 does not.
            if (result.getPageNo() < result.getTotalPage()) {
                this.adapter.add("点击查看更多...");
            }

            this.adapter.notifyDataSetChanged();
        }

    }

    // Lets the list be pulled up past its last row and springs it back on release.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Action codes are MotionEvent DOWN 0, UP 1, MOVE 2 and CANCEL 3. A touchStartY of 0
            // means no drag is tracked, so tracking starts only when idle, not bouncing, and the
            // last row is visible.
            case 0:
                if (this.touchStartY == 0.0F && this.scrollOffset == 0 && this.getLastVisiblePosition() >= this.getCount() - 1) {
                    this.touchStartY = ev.getY();
                    return true;
                }
                break;
            case 1:
            case 3:
                if (this.scrollOffset != 0) {
                    this.bounceStep = 1;
                    // scrollOffset is never negative here, because MOVE resets any non-positive
                    // value to 0, so bouncing is true whenever the animation starts.
                    this.bouncing = this.scrollOffset >= 0;
                    this.post(this);
                    return true;
                }

                this.touchStartY = 0.0F;
                this.scrollOffset = 0;
                break;
            case 2:
                if (this.touchStartY != 0.0F) {
                    // Positive when the finger moves up; halving adds resistance, so an 80 px pull
                    // scrolls the view 40 px.
                    this.scrollOffset = (int) (this.touchStartY - ev.getY());
                    if (this.scrollOffset > 0 && this.getLastVisiblePosition() == this.getCount() - 1) {
                        this.scrollOffset /= 2;
                        this.scrollTo(0, this.scrollOffset);
                        return true;
                    }
                }

                this.scrollOffset = 0;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void run() {
        // Each frame, 10 ms apart, moves the view back by a step one larger than the last: from 40
        // it goes 39, 37, 34, 30, 25, 19, 12, 4, then -5, which snaps to 0 and ends tracking.
        this.scrollOffset += this.scrollOffset > 0 ? -this.bounceStep : this.bounceStep;
        this.scrollTo(0, this.scrollOffset);
        if (this.bouncing && this.scrollOffset <= 0) {
            this.scrollTo(0, 0);
            this.scrollOffset = 0;
            this.touchStartY = 0.0F;
        } else {
            ++this.bounceStep;
            this.postDelayed(this, 10L);
        }

    }
}
