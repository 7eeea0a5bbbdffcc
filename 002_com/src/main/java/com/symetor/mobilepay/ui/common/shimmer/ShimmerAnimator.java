package com.symetor.mobilepay.ui.common.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 让 ShimmerTextView 的高光从左到右反复扫过。
 */
public class ShimmerAnimator {

	private static final long DURATION = 1500;

	private ObjectAnimator animator;

	public void start(final ShimmerTextView view) {
		if (isAnimating()) {
			return;
		}
		view.setShimmering(true);
		animator = ObjectAnimator.ofFloat(view, "gradientX", 0, Math.max(view.getWidth(), 1));
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(DURATION);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setShimmering(false);
			}
		});
		animator.start();
	}

	public boolean isAnimating() {
		return animator != null && animator.isRunning();
	}

	public boolean isRunning() {
		return isAnimating();
	}

	public void cancel() {
		if (animator != null) {
			animator.cancel();
		}
	}

	public void stop() {
		cancel();
	}
}
