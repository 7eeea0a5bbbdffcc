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
		View item = DragGridView.access$6000(view);
		if (item == null || DragGridView.access$6100(view) == null) {
			return;
		}
		DragGridView.access$5900(view, true);
		if (DragGridView.access$3900(view) != null) {
			DragGridView.access$3900(view).vibrate(50);
		}
		item.setVisibility(View.INVISIBLE);
		DragGridView.access$5800(view, DragGridView.access$6100(view), DragGridView.access$6200(view),
				DragGridView.access$6300(view));
	}
}
