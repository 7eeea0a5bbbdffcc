/*
 * A ViewDragHelper callback tied to a SnackBarViewContainer. ViewDragHelper asks it which child
 * may be dragged, where the child may move horizontally and how far, and tells it when the child
 * moves or is released.
 */
package com.symetor.ui.widget.snackbar;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.edog.ELibrary;

class DragCallback extends ViewDragHelper.Callback {
	final SnackBarViewContainer container;

	static{
		ELibrary.getLibrary().i1("MjY4NDM3NzIz");
	}

	DragCallback(SnackBarViewContainer container){
		this.container = container;
	}

	
	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		// Returning true lets any child be captured for dragging, whatever the pointer.
		return true;
	}
	
	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		return 0;
	}
	
	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
	
	}
	
	@Override
	public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
	
	}


	@Override
	public int getViewHorizontalDragRange(View child) {
		return 0;
	}
}
