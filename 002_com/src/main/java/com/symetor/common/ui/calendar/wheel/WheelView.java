package com.symetor.common.ui.calendar.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.symetor.common.ui.calendar.wheel.adapters.WheelViewAdapter;

/**
 * 滚轮选择控件：竖直排列 visibleItems 项，中间一项为当前项；拖动、快速滑动或点击上下项均可换项，
 * 停止时对齐到最近的一项
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 400;
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    private static final float TEXT_SIZE_SP = 20;
    private static final int ITEMS_TEXT_COLOR = 0xFF888888;
    private static final int VALUE_TEXT_COLOR = 0xF0000000;
    private static final int CENTER_LINE_COLOR = 0xFFCCCCCC;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int itemHeight = 0;

    /** 当前项相对中线的偏移（像素），向下为正 */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private boolean touching;
    private boolean justifying;
    private int lastScrollY;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint itemsPaint;
    private final Paint valuePaint;
    private final Paint linePaint;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemsPaint.setTextSize(textSize);
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint = new Paint(itemsPaint);
        valuePaint.setColor(VALUE_TEXT_COLOR);
        linePaint = new Paint();
        linePaint.setColor(CENTER_LINE_COLOR);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        setBackgroundColor(Color.WHITE);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设为当前项（越界时不变），项变化时通知 OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        scrollingOffset = 0;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemHeight() {
        if (itemHeight == 0) {
            Paint.FontMetrics fm = valuePaint.getFontMetrics();
            itemHeight = (int) Math.ceil((fm.descent - fm.ascent) * 1.8f);
            if (itemHeight <= 0) {
                itemHeight = 1;
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        if (viewAdapter != null) {
            float max = 0;
            for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
                CharSequence text = viewAdapter.getItemText(i);
                if (text != null) {
                    max = Math.max(max, valuePaint.measureText(text.toString()));
                }
            }
            width += (int) Math.ceil(max) + 2 * getItemHeight();
        }
        int height = getPaddingTop() + getPaddingBottom() + getItemHeight() * visibleItems;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
        if (viewAdapter == null) {
            return;
        }
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            CharSequence text = viewAdapter.getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h + scrollingOffset;
            Paint paint = Math.abs(y - centerY) < h / 2f ? valuePaint : itemsPaint;
            canvas.drawText(text.toString(), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            scroller.forceFinished(true);
            justifying = false;
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            justify();
        } else if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
            if (!isScrollingPerformed) {
                // 点击上下方的项：滚到该项
                int distance = (int) event.getY() - getHeight() / 2;
                int items = (distance + (distance > 0 ? 1 : -1) * getItemHeight() / 2) / getItemHeight();
                if (items != 0 && isValidItem(currentItem + items)) {
                    startScrolling();
                    startScroll(-items * getItemHeight() - scrollingOffset);
                    return true;
                }
            }
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            int h = getItemHeight();
            int maxY = currentItem * h;
            int minY = -(viewAdapter.getItemsCount() - 1 - currentItem) * h;
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, minY, maxY);
            justifying = false;
            invalidate();
            return true;
        }
    };

    private boolean isValidItem(int index) {
        return viewAdapter != null && index >= 0 && index < viewAdapter.getItemsCount();
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private void startScroll(int distance) {
        lastScrollY = 0;
        scroller.forceFinished(true);
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        invalidate();
    }

    /**
     * 按偏移 delta 移动；偏移满一项高即换当前项，两端不越过半项
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int itemsCount = viewAdapter.getItemsCount();
        scrollingOffset += delta;
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            count = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }
        int offset = scrollingOffset - count * h;
        if (pos == 0 && offset > h / 2) {
            offset = h / 2;
        } else if (pos == itemsCount - 1 && offset < -h / 2) {
            offset = -h / 2;
        }
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * 对齐到最近的一项
     */
    private void justify() {
        int h = getItemHeight();
        int offset = scrollingOffset;
        int distance = -offset;
        if (offset > h / 2 && isValidItem(currentItem - 1)) {
            distance = h - offset;
        } else if (offset < -h / 2 && isValidItem(currentItem + 1)) {
            distance = -h - offset;
        }
        if (Math.abs(distance) > MIN_DELTA_FOR_SCROLLING) {
            justifying = true;
            startScroll(distance);
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        if (viewAdapter == null || touching || scroller.isFinished() && !isScrollingPerformed) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            } else {
                invalidate();
                return;
            }
        }
        if (isScrollingPerformed && scroller.isFinished()) {
            if (!justifying) {
                justify();
            } else {
                justifying = false;
                scrollingOffset = 0;
                finishScrolling();
            }
        }
    }
}
