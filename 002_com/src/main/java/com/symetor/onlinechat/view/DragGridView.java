/*
 * Extends GridView with long-press drag reordering. A touch down schedules mLongClickRunnable
 * after dragResponseMs and snapshots the touched item as a bitmap, and leaving the item's bounds
 * before then cancels it. While isDragging is set, a translucent ImageView in the WindowManager
 * follows the finger and dropPosition tracks the item under it; on release, stopDrag reports
 * downPosition and dropPosition to the OnChangeListener. Every branch is gated by isDragEnabled,
 * and when it is false all events go straight to GridView.
 */
package com.symetor.onlinechat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvodor.framework.util.Logger;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class DragGridView extends GridView {
	/**
	 * Delay in ms between touch down and the posted long-press runnable; set with
	 * setDragResponseMS.
	 */
	private long dragResponseMs = 1000;// 长按时间
	private boolean isDragging = false;// 是否开始移动自定义布局
	private WindowManager windowManager;// WindowManager
	private WindowManager.LayoutParams dragLayoutParams;// 自定义布局的布局参数
	private Bitmap dragBitmap;// 拖动布局绘图
	private int downX;// 按下时的xy位置
	private int downY;
	private int moveX;// 拖动过程中的xy位置
	private int moveY;
	private int downPosition;// 按下位置
	private int dropPosition;// 放置位置
	private boolean isDragEnabled = false;
	private int pointToItemTop; // 按下的点到所在的item的上边缘的距离
	private int pointToItemLeft;// 按下的点到所在的item的左边缘的距离
	/**
	 * Difference between raw screen coordinates and grid-local coordinates at touch down, used to
	 * place the overlay in window coordinates.
	 */
	private int offsetRawY; // 偏移量
	private int offsetRawX;// 偏移量
	private ImageView dragImageView;// 拖动的镜像
	private View dragItemView = null; // 刚开始拖动的itemView
	private int statusBarHeight;// 状态栏的高度
	private Vibrator vibrator; // 震动器

	/**
	 * These package-private static accessors expose drag state to other classes in this package;
	 * setDragging returns the value it stores.
	 */
	static Vibrator vibratorOf(DragGridView view) {
		return view.vibrator;
	}

	static void showDragImage(DragGridView view, Bitmap bitmap, int x, int y) {
		view.showDragImage(bitmap, x, y);
	}

	static boolean setDragging(DragGridView view, boolean dragging) {
		view.isDragging = dragging;
		return dragging;
	}

	static View dragItemViewOf(DragGridView view) {
		return view.dragItemView;
	}

	static Bitmap dragBitmapOf(DragGridView view) {
		return view.dragBitmap;
	}

	static int downXOf(DragGridView view) {
		return view.downX;
	}

	static int downYOf(DragGridView view) {
		return view.downY;
	}

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet gridViewSet) {
		this(context, gridViewSet, 0);
	}

	public DragGridView(Context context, AttributeSet gridViewSet,
			int defStyleAttr) {
		super(context, gridViewSet, defStyleAttr);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The context must be an Activity, because getStatusBarHeight casts it to read the window
		// frame.
		statusBarHeight = getStatusBarHeight(context);
	}

	private OnChangeListener onChangeListener;// 拖动监听器

	public void setOnChangeListener(OnChangeListener changeListener) {
		this.onChangeListener = changeListener;
	}

	// 外部调用设置长按时间,默认为1000ms
	public void setDragResponseMS(long dragResponseMs) {
		this.dragResponseMs = dragResponseMs;
	}

	/**
	 * Handler bound to the looper of the thread that builds the view, used only to post and cancel
	 * the long-press runnable.
	 */
	private Handler mHandler = new Handler();// 取消长按标识
	private Runnable mLongClickRunnable = new StartDragRunnable(this);

	/**
	 * 将镜像的View从WindowManager中移除
	 */
	private void removeDragImage() {
		if (dragImageView != null) {
			// Set to null after removal, so repeated calls do nothing.
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return
	 */
	private static int getStatusBarHeight(Context context) {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame equals the status bar height once the window is
		// laid out; before that it can be 0.
		int statusBarHeight = frame.top;

		if (0 == statusBarHeight) {
			try {
				// The fallback reads the platform's internal status_bar_height resource id by
				// reflection; any failure is printed, and 0 is returned.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(
						x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return statusBarHeight;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(isDragEnabled){
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				Logger.debug("DragGridView","事件分发--->ACTION_DOWN");
				// 延迟检测是否触发长按事件
				mHandler.postDelayed(mLongClickRunnable, dragResponseMs);
	
				// 获取用户按下点的坐标
				downX = (int) event.getX();
				downY = (int) event.getY();
	
				// 根据按下的X,Y坐标获取所点击item的position
				downPosition = pointToPosition(downX, downY);
				// A touch outside every item cancels the pending long press and leaves no drag
				// item, so later moves skip the bounds check.
				if (downPosition == AdapterView.INVALID_POSITION) {
					mHandler.removeCallbacks(mLongClickRunnable);
					dragItemView = null;
					return super.dispatchTouchEvent(event);
				}
				// The drop starts equal to the down position, so a release without moving reports
				// from equal to to.
				dropPosition = downPosition;
	
				// 根据position获取该item所对应的View
				dragItemView = getChildAt(downPosition
						- getFirstVisiblePosition());
	
				// Offsets of the finger inside the item, kept so the overlay stays under the same
				// point of the item while it moves.
				pointToItemTop = downY - dragItemView.getTop();
				pointToItemLeft = downX - dragItemView.getLeft();
	
				offsetRawY = (int) (event.getRawY() - downY);
				offsetRawX = (int) (event.getRawX() - downX);
	
				// 开启dragItemView绘图缓存
				dragItemView.setDrawingCacheEnabled(true);
				// 获取dragItemView在缓存中的Bitmap对象
				dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
				// 释放绘图缓存
				dragItemView.destroyDrawingCache();
				break;
	
			case MotionEvent.ACTION_MOVE:
				Logger.debug("DragGridView","事件分发--->ACTION_MOVE");
				// These local moveX and moveY shadow the fields; here only the bounds check uses
				// them.
				int moveX = (int) event.getX();
				int moveY = (int) event.getY();
	
				// 如果我们在按下的item上面移动，只要不超过item的边界我们就不移除mRunnable
				if (dragItemView != null && !isTouchInView(dragItemView, moveX, moveY)) {
					Logger.debug("DragGridView","事件分发--->ACTION_MOVE---撤销长按事件");
					mHandler.removeCallbacks(mLongClickRunnable);
				}
	
				break;
			case MotionEvent.ACTION_CANCEL:
				mHandler.removeCallbacks(mLongClickRunnable);
				// A cancelled drag makes the item visible again and removes the overlay.
				if (isDragging) {
					if (dragItemView != null) {
						dragItemView.setVisibility(View.VISIBLE);
					}
					removeDragImage();
					isDragging = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				Logger.debug("DragGridView","事件分发--->ACTION_UP");
				mHandler.removeCallbacks(mLongClickRunnable);
				// 正在拖动时结束拖动
				if(isDragging && dragImageView!=null){
					stopDrag();
					isDragging = false;
					return true;
				}
				break;
	
			default:
				break;
			}

			return super.dispatchTouchEvent(event);
		}else{
			return super.dispatchTouchEvent(event);
		}
		}
	/**
	 * 判断坐标是否落在view的范围内
	 *
	 * @param view
	 *            要判断的view
	 * @param x
	 *            X坐标
	 * @param y
	 *            y坐标
	 * @return x和y是否在view的范围内
	 */
	private boolean isTouchInView(View view, int x, int y) {
		int leftOffset = view.getLeft();
		int topOffset = view.getTop();
		if (x < leftOffset || x > leftOffset + view.getWidth()
				|| y < topOffset || y > topOffset + view.getHeight()) {
			return false;
		}
		return true;
	}

	// 触屏事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isDragEnabled){
			// While a drag is in progress, every event is consumed here; moves reposition the
			// overlay and update the drop slot.
			if (isDragging && dragImageView != null) {
				Logger.debug("DragGridView","触摸事件--->拖动状态");
				// 如果isDragging = true和顶层view正在显示拖动的镜像,那就说明正在拖动
				int action = event.getAction();
	
				switch (action) {
				case MotionEvent.ACTION_UP:
					Logger.debug("DragGridView","onTouchEvent--->ACTION_UP");
					stopDrag();
					isDragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					Logger.debug("DragGridView","onTouchEvent--->ACTION_MOVE");
					moveX = (int) event.getX();
					moveY = (int) event.getY();
					// 更新镜像的位置，使之紧紧跟随我们触摸的位置一起移动
					updateDragImage(moveX, moveY);
					break;
				}
				return true;
			} else {
				Logger.debug("DragGridView","触摸事件--->非拖动");
				return super.onTouchEvent(event);
			}
		}else{
			return super.onTouchEvent(event);
		}
	}

	// 事件拦截
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(isDragEnabled){
			//只有在移动且isDragging=true时才拦截
			if (MotionEvent.ACTION_MOVE == ev.getAction() && isDragging) {
				Logger.debug("DragGridView","事件拦截--->拖动");
				return true;
			} else {
				Logger.debug("DragGridView","事件拦截--->其它");
				return super.onInterceptTouchEvent(ev);
			}
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	}

	/**
	 * 显示拖动的镜像。
	 */
	private void showDragImage(Bitmap bm, int x, int y) {
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.format = PixelFormat.TRANSLUCENT; // 支持透明
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Example: down at grid (150,300) on an item whose top-left is (100,250), with raw point
		// (150,500) and a 60 px status bar, gives x = 150-50+0 = 100 and y = 300-50+200-60 = 390,
		// the item's top-left in window coordinates.
		dragLayoutParams.x = x - pointToItemLeft + offsetRawX;
		dragLayoutParams.y = y - pointToItemTop + offsetRawY
				- statusBarHeight;
		// The overlay is 55% opaque, and the flags below make it neither focusable nor touchable,
		// so events keep reaching this grid.
		dragLayoutParams.alpha = 0.55f;
		// 设置宽高
		dragLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置View的参数
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		// 初始化镜像imageView
		dragImageView = new ImageView(this.getContext());
		dragImageView.setImageBitmap(bm);
		// 添加进窗口
		windowManager.addView(dragImageView, dragLayoutParams);
	}

	/**
	 * 拖动时在Move中更新镜像的位置
	 * 
	 * @param moveX
	 * @param moveY
	 */
	private void updateDragImage(int moveX, int moveY) {
		// 拖动的时候，实时更新镜像的位置
		dragLayoutParams.x = moveX - pointToItemLeft + offsetRawX;
		dragLayoutParams.y = moveY - pointToItemTop + offsetRawY
				- statusBarHeight;
		windowManager.updateViewLayout(dragImageView, dragLayoutParams);
		updateDropPosition(moveX, moveY);
	}

	/**
	 * 根据坐标更新放置位置
	 * 
	 * @param x
	 * @param y
	 */
	private void updateDropPosition(int x, int y) {
		// pointToPosition returns INVALID_POSITION when the finger is over no item, and stopDrag
		// then reports that value.
		dropPosition = pointToPosition(x, y);
	}

	/**
	 * 停止拖动，在Up执行中进行
	 */
	private void stopDrag() {
		Logger.debug("DragGridView","停止拖动。。。");
		// 显示被拖动的条目
		View view = getChildAt(downPosition - getFirstVisiblePosition());
		// Shows the item at the original position again before reporting, using the same
		// first-visible offset as on touch down.
		view.setVisibility(View.VISIBLE);

		// 通知位置变化
		if(onChangeListener!=null){
			onChangeListener.onChange(downPosition, dropPosition);
		}

		// 从Window移除拖动图片
		removeDragImage();
	}

	/**
	 * Receives the original position and the last position under the finger when a drag ends.
	 */
	public interface OnChangeListener {
		/**
		 * @param from
		 *            改变前的位置
		 * @param to
		 *            改变后的位置
		 **/
		void onChange(int from, int to);
	}
}
