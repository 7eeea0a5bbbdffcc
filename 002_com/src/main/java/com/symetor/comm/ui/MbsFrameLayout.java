/*
 * Watches every touch event on its way to the children and detects a quick horizontal swipe. A
 * swipe counts when the finger moves at least minDistanceX sideways within maxFlingTime, without
 * drifting more than maxDriftY vertically. On detection it calls the listener once and marks the
 * gesture as flinging. From then on, dispatchTouchEvent turns the rest of that gesture into
 * ACTION_CANCEL for the children, until the next ACTION_DOWN.
 */
package com.symetor.comm.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.symetor.common.R;

public class MbsFrameLayout extends FrameLayout {
    public static interface OnFlingListener {
        public void onFlingRight();
        public void onFlingLeft();
    }

    /**
     * Both thresholds start in resource units and are rescaled to pixels in the constructor. With
     * one unit equal to 2 px, they become 64 and 96 px.
     */
    private int minDistanceX = 32;
    private int maxDriftY = 48;
    /**
     * Compared against differences of MotionEvent.getEventTime values, which are in milliseconds.
     */
    private final int maxFlingTime = 1000;
    
    private TouchStart touchStart;
    private OnFlingListener flingListener;
    private boolean flinging = false;

    public MbsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        scaleThresholds(context);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	// handleTouch runs before the check so flinging already reflects this event. The move that
    	// triggers the fling is itself delivered as a cancel. The up event is cancelled too, since
    	// only a down event clears flinging.
    	handleTouch(event);
    	if (flinging && flingListener != null) {
    		event.setAction(MotionEvent.ACTION_CANCEL);
    	}
        return super.dispatchTouchEvent(event);
    }

    private void scaleThresholds(Context context) {
        Resources res = context.getResources();
        float neededPixels = res.getDimension(R.dimen.ccb_unit_1dp);

        minDistanceX = (int) (minDistanceX * neededPixels);
        maxDriftY = (int) (maxDriftY * neededPixels);
    }
    
    /**
     * 检测水平快速滑动，并通知监听器
     */
    private void handleTouch(MotionEvent event) {
        // getAction includes pointer-index bits, so multi-touch actions such as a second finger
        // going down fall to default and discard the start point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart = new TouchStart(event);
                flinging = false;
                break;
            case MotionEvent.ACTION_MOVE:
            	if (touchStart == null || flinging) {
            		break;
            	}
                // Start at time 0 ms: a move at 900 ms is in time, but one at 1200 ms is not.
                boolean intime = (event.getEventTime() - touchStart.eventTime) <= maxFlingTime;
                
                boolean onesky = Math.abs(event.getY() - touchStart.y) <= maxDriftY;
                // A move that is too late or drifts too far vertically drops the start point. No
                // swipe can then be found until the next ACTION_DOWN.
                if (intime && onesky) {
                    // The cast truncates toward zero. A start x of 100 and a current x of 170.9
                    // give 70, which passes a 64 px threshold as a right swipe.
                    int distanceX = (int) (event.getX() - touchStart.x);
                
                    if (Math.abs(distanceX) >= minDistanceX) {
                        if (distanceX > 0) {
                            if (flingListener != null) {
                            	flingListener.onFlingRight();
                            	flinging = true;
                            }
                        }
                        else {
                            if (flingListener != null) {
                            	flingListener.onFlingLeft();
                            	flinging = true;
                            }
                        }
                        // The start point is cleared even when no listener is set. Each gesture
                        // therefore yields at most one check that succeeds, and without a listener
                        // flinging stays false and nothing is cancelled.
                        resetTouchStart();
                    }
                }
                else {
					resetTouchStart();
				}
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                resetTouchStart();
                break;
        }
    }

    private void resetTouchStart() {
        touchStart = null;
    }
    
    public void setOnFling(OnFlingListener listener) {
    	flingListener = listener;
    }

    /**
     * Immutable snapshot of the ACTION_DOWN event's time and coordinates, which later moves are
     * measured against.
     */
    private static class TouchStart {
        public final long eventTime;
        public final float x;
        public final float y;

        public TouchStart(MotionEvent event) {
            eventTime = event.getEventTime();
            x = event.getX();
            y = event.getY();
        }
    }
}
