/*
 * Per-frame update listener for a row animation. The constructor captures the gesture listener,
 * the row position, the row view, its extra LinearLayout and a target height in final fields.
 * onAnimationUpdate, which ValueAnimator calls on each frame, reads them from there.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import com.edog.ELibrary;

class ExpandAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final GestureDetector.OnGestureListener gestureListener;

	final int position;

	final View view;

	final LinearLayout moreLayout;

	final int targetHeight;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Nzk2");
	}

	/**
	 * i becomes position and j becomes targetHeight, and all five values are fixed for the life of
	 * the listener.
	 */
	ExpandAnimationListener(GestureDetector.OnGestureListener onGestureListener, int i, View view, LinearLayout linearlayout, int j) {
		super();
		this.gestureListener = onGestureListener;
		position = i;
		this.view = view;
		moreLayout = linearlayout;
		targetHeight = j;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueanimator) {
	}

}
