package android.support.v4.widget;

import android.view.View;

/**
 * Stands in for the support library's ViewDragHelper, which the served support-v4 (r7) does not
 * have yet: the type and its Callback with the methods the snackbar's drag callback overrides.
 */
public class ViewDragHelper {

	public static abstract class Callback {

		public abstract boolean tryCaptureView(View child, int pointerId);

		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		}

		public void onViewReleased(View releasedChild, float xvel, float yvel) {
		}

		public int getViewHorizontalDragRange(View child) {
			return 0;
		}

		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return 0;
		}
	}
}
