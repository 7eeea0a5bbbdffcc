package com.symetor.onlinechat.view;

import android.view.View;

/**
 * 长按到时开始拖动：震动提示、隐藏原项并显示其镜像
 */
class StartDragRunnable implements Runnable {
	final DragGridView view;

	StartDragRunnable(DragGridView view) {
		this.view = view;
	}

	@Override
	public void run() {
		View item = DragGridView.dragItemViewOf(view);
		if (item == null || DragGridView.dragBitmapOf(view) == null) {
			return;
		}
		DragGridView.setDragging(view, true);
		if (DragGridView.vibratorOf(view) != null) {
			DragGridView.vibratorOf(view).vibrate(50);
		}
		item.setVisibility(View.INVISIBLE);
		DragGridView.showDragImage(view, DragGridView.dragBitmapOf(view), DragGridView.downXOf(view),
				DragGridView.downYOf(view));
	}
}
