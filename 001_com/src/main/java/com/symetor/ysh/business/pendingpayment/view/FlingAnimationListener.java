/*
 * Per-frame update listener for a fling-driven row animation. It captures both MotionEvents of the
 * fling, the row position, the row view, its extra LinearLayout and a target height, so that
 * onAnimationUpdate can use them on every frame ValueAnimator delivers.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.edog.ELibrary;

class FlingAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final GestureDetector.OnGestureListener gestureListener;

	/**
	 * e1 and e2 keep the fling's start and end events, in the order onFling receives them.
	 */
	final MotionEvent e1;

	final MotionEvent e2;

	final int position;

	final View view;

	final LinearLayout moreLayout;

	final int targetHeight;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Nzk3");
	}

	/**
	 * i becomes position and j becomes targetHeight, and the two MotionEvents are stored unchanged
	 * as e1 and e2.
	 */
	FlingAnimationListener(GestureDetector.OnGestureListener onGestureListener, MotionEvent motionevent, MotionEvent motionevent1, int i, View view, LinearLayout linearlayout, int j) {
		super();
		this.gestureListener = onGestureListener;
		e1 = motionevent;
		e2 = motionevent1;
		position = i;
		this.view = view;
		moreLayout = linearlayout;
		targetHeight = j;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueanimator) {
	}

}
