/*
 * A pull-up list view that feeds touches to its own GestureDetector. The detector is built over an
 * inline SimpleOnGestureListener that overrides tap-up, down and fling. The constructor installs a
 * touch listener on the view itself, and that listener's return value decides whether the list's
 * normal touch handling still runs.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.view.NTPullUpListView;

public class PendingPaymentListView extends NTPullUpListView {
	private int scrollOffset;
	/**
	 * Field initializers run in declaration order, so this listener exists before the detector is
	 * built from it.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(

	) {
		static {
			// Runs once, when this anonymous listener class is loaded.
			ELibrary.getLibrary().i1("MjY4NDM3Nzk4");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return false;

		}

		@Override

		public boolean onDown(MotionEvent e) {

			return false;

		}



		@Override

		public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// e1 is the initial down event and e2 the current move; the two float arguments are
			// fling velocities in pixels per second, despite their names.
			return false;

		}

	};

	/**
	 * Instance initializers run after the super constructor returns, so getContext() already has
	 * the context passed to that constructor.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);

	public PendingPaymentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set on the view itself, so it sees each touch before the view's own onTouchEvent runs.
		this.setOnTouchListener(new OnTouchListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3Nzk5");
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false leaves the event unconsumed, so the list's own scrolling and
				// pull-up handling still receive it.
				return false;

			}

		});
	}
}
