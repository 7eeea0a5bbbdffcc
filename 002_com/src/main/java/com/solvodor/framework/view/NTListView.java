/*
 * Adds an over-scroll bounce at the bottom of a list. A press arms the effect only when idle and
 * the last row is visible; that row count includes the footer added by initFooter. Moves then
 * scroll the view by half the upward drag. On release scrollBackTask moves back toward zero in
 * growing steps every 10 ms. startY, scrollOffset, scrollStep and bouncing are shared between the
 * touch handler and the task.
 */
package com.solvodor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvodor.framework.util.ResourceUtil2;

/**
 * 列表视图
 */
public class NTListView extends ListView {
	private LinearLayout footer; // 列表视图显示的脚部
	private float startY = 0.0f; // 触摸起点的 Y 坐标
	private int scrollOffset = 0; // 列表的滚动偏移量（像素）
	/**
	 * Pixels moved per animation frame; it starts at 1 on release and grows by 1 each frame.
	 */
	private int scrollStep = 0;
	private boolean bouncing = false; // 是否为上拉弹回

	/**
	 * 每次弹回列表时调用
	 */
	private final Runnable scrollBackTask = new Runnable() {
		@Override
		public void run() {
			// With an offset of 10 the frames give 9, 7, 4, 0; at 0 the view snaps to the top and
			// startY clears, ending the loop. Any other state reposts the task after 10 ms.
			scrollOffset += scrollOffset > 0 ? -scrollStep : scrollStep;
			scrollTo(0, scrollOffset);

			if(bouncing && scrollOffset <= 0) {
				scrollTo(0, 0);
				scrollOffset = 0;
				startY = 0;
			} else {
				scrollStep++;
				postDelayed(this, 10);
			}
		}
	};

	/**
	 * 构造函数
	 * @param context 当前上下文
	 */
	public NTListView(Context context) {
		super(context);
		initFooter();
	}

	/**
	 * 构造函数，通过布局文件初始化。
	 * @param context 当前上下文
	 * @param attrs 布局属性
	 */
	public NTListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode())
			initFooter();
	}

	/**
	 * 构造函数，用于通过布局文件加载样式效果，即你定义到一个文件用来控制Layout布局的data，并定义控件显示的样式和相应属性
	 * @param context 当前上下文
	 * @param attrs 布局属性
	 * @param defStyle 设置默认样式的id。
	 */
	public NTListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter(); // 初始化底部视图
	}

	/**
	 * 初始化底部视图
	 */
	private void initFooter() {
		footer = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceUtil2.getLayoutId("nt_list_footer"), null); // 加载文件生成底部视图
		addFooterView(footer, null, false);
		setDivider(null); // 去掉分割线
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN: { // 触摸按下
				// 开启上拉模式
				// 说明：
				// 此处建议下列2种情况才开启上拉模式
				// 1、触摸按下前，不处于上拉动画中
				// 2、触摸按下时，最后可见的条目刚好是最后一条。这种情况就是指，用户可以在最后一个条目时，下拉列表依然施加上拉效果
				if(startY == 0 && scrollOffset == 0 && getLastVisiblePosition() >= getCount() - 1) {
					startY = event.getY(); // 记录触摸起点的 Y 坐标
					return super.onTouchEvent(event);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: { // 触摸抬起
				// A release with no pull only clears the start point; otherwise the event is
				// consumed while the bounce animation runs.
				if(scrollOffset == 0) {
					startY = 0;
					scrollOffset = 0;
				} else {
					scrollStep = 1; // 加速因子从 1 开始
					bouncing = scrollOffset >= 0; // 是否为上拉弹回，scrollOffset 大于 0 时，为上拉弹回，否则为下拉弹回
					post(scrollBackTask); // 开始动画弹回
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: { // 手指触摸后移动
				if(startY != 0) { // 上拉过程中
					// The drag distance is halved for a resistance effect: a press at y 800 moved
					// to 700 gives 100, scrolled as 50 px. Downward drags, or a last row no longer
					// visible, fall through and reset the offset to 0.
					scrollOffset = (int)(startY - event.getY());
					if(scrollOffset > 0 && getLastVisiblePosition() == getCount() - 1) {
						scrollOffset /= 2;
						scrollTo(0, scrollOffset); // 以上拉拖曳效果滚动列表
						return true;
					}
				}
				scrollOffset = 0; // 重置为 0
				break;
			}
		}

		return super.onTouchEvent(event);
	}
}
