/*
 * Shows a bottom popup bar that steps through a list of titled items, one every 4000 ms, in a
 * ViewFlipper with a top and a bottom text line. make builds or reuses the single shared instance.
 * setup releases the old state, inflates the layout, wires the click listeners and starts the
 * rotation on a Handler. Each 291 message advances index and shows the next title. Once index
 * passes the last item, or the duration set for show runs out, a 1110 message releases the popup
 * and clears the handler, and both click listeners report the current item before releasing.
 */
package com.symetor.ui.widget.snackbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;
import com.edog.ELibrary;

import java.util.List;

public class SnackBar {

	/**
	 * View the popup is placed against through showAtLocation; replaced on each setup.
	 */
	private View anchorView = null;

	private PopupWindow popupWindow = null;

	/**
	 * Auto-close delay in milliseconds used by show; 0 means show schedules no 1110 message.
	 */
	private int duration = 0;

	/**
	 * Drives the rotation and the auto close; created in setup and emptied of all pending messages
	 * in release, so it is null between a release and the next setup.
	 */
	private Handler handler = null;

	/**
	 * Shared instance, created on the first createWithDrawable call and reused by every later
	 * make.
	 */
	private static SnackBar instance = null;

	/**
	 * Gravity and the offsets are passed straight to showAtLocation; only gravity and yOffset have
	 * setters here.
	 */
	private int gravity = Gravity.BOTTOM;

	private int xOffset = 0;

	private int yOffset = 0;

	/**
	 * Popup height, WRAP_CONTENT until setHeight; show pairs it with full width.
	 */
	private int height = LayoutParams.WRAP_CONTENT;

	/**
	 * Taken from the inflated layout and cleared with contentView in release, so setHeight and
	 * setTextColor2 change no views before setup or after release.
	 */
	private LinearLayout container = null;

	/**
	 * 滚动内容的位置
	 */
	int index = 0;

	/**
	 * 显示的内容
	 */
	private View contentView;

	/**
	 * 事件监听
	 */
	private SnackBar.Callback callback = null;

	/**
	 * Receives the item on screen when the text area (onClick) or the stop button (onDismiss) is
	 * tapped.
	 */
	private SnackBarCallback snackbarCallback = null;

	/** the items the bar rotates through */
	private List<SnackBarItem> items;

	/**
	 * Package-level forwarders let other classes in this package reach the private fields and
	 * methods.
	 */
	static SnackBar.Callback callbackOf(SnackBar snackBar) {
		return snackBar.callback;
	}

	static void animateView(SnackBar snackBar, View view, long duration) {
		snackBar.animateView(view, duration);
	}

	static void showNextItem(SnackBar snackBar, List items, TextView topTv,
			TextView bottomTv) {
		snackBar.showNextItem(items, topTv, bottomTv);
	}

	static Handler handlerOf(SnackBar snackBar) {
		return snackBar.handler;
	}

	static void release(SnackBar snackBar) {
		snackBar.release();
	}

	/**
	 * Private, so an instance comes only from make through the shared field.
	 */
	private SnackBar() {

	}

	/**
	 * Any popup still showing is dismissed first, so only one window from this bar is on screen.
	 */
	public void show() {
		try {
			if (null != popupWindow) {
				if (popupWindow.isShowing())
					popupWindow.dismiss();
				popupWindow = null;
			}

			// Restarts the position at the first item.
			index = 0;

			popupWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, this.height);
			popupWindow.showAtLocation(anchorView, this.gravity,
					this.xOffset, this.yOffset);
		} catch (IllegalArgumentException e) {
			Logger.debug("Exception===" + e.toString());
			// On IllegalArgumentException the show is only logged and not retried.
		} catch (Exception e) {
			Logger.debug("Exception===" + e.toString());
		}

		// 多长时间后关闭
		if (this.duration != 0 && handler != null)
			handler.sendEmptyMessageDelayed(1110, this.duration);
	}

	/**
	 * Does nothing unless the popup is showing; then release tears down the window, views and
	 * handler.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow != null
				&& popupWindow.isShowing())
			release();
	}

	/**
	 * Returns the shared instance, or null before the first make.
	 */
	static SnackBar getInstance() {
		return instance;
	}

	/**
	 * Only direct TextView children of the container change colour; nested views keep theirs.
	 */
	void setTextColor2(int textColor2) {
		if (container != null) {
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = container.getChildAt(i);
				if (child instanceof TextView) {
					((TextView) child).setTextColor(textColor2);
				}
			}
		}
	}

	/**
	 * 文本框点击事件
	 */
	private OnClickListener topViewClickListener = new OnClickListener() {
		static {
			ELibrary.getLibrary().i1("MjY4NDM3NzI4");
		}

		// the item shown opens its page
		@Override
		public void onClick(View v) {
			// index is checked against the size because after the last item it equals
			// items.size(); the bar is released whether or not a callback is set.
			if (snackbarCallback != null && index < items.size()) {
				snackbarCallback.onClick(items.get(index));
			}
			release();
		}
	};

	/**
	 * 停止点击事件
	 */
	private OnClickListener stopClickListener = new OnClickListener() {
		static {
			ELibrary.getLibrary().i1("MjY4NDM3NzI5");
		}

		// 不再提示 for the item shown
		@Override
		public void onClick(View v) {
			// Same guard as the text click, but the item goes to onDismiss before the release.
			if (snackbarCallback != null && index < items.size()) {
				snackbarCallback.onDismiss(items.get(index));
			}
			release();
		}
	};

	/**
	 * Set on the container in setup; having a listener makes the container clickable, so taps on
	 * its free area stop there.
	 */
	private OnClickListener containerClickListener = new OnClickListener() {
		static {
			ELibrary.getLibrary().i1("MjY4NDM3NzMw");
		}

		@Override
		public void onClick(View v) {
		}
	};

	public void setCallback(SnackBar.Callback callback) {
		this.callback = callback;
	}

	public void setSnackbarCallback(SnackBarCallback snackbarCallback) {
		this.snackbarCallback = snackbarCallback;
	}

	/**
	 * 释放内存，退出界面
	 */
	private void release() {
		// Dismisses the window and logs if that throws. It then drops the view references and
		// removes every pending 291 and 1110 message before clearing the handler, so no rotation
		// step or close runs on a released bar.
		if (popupWindow != null && popupWindow.isShowing())
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
				Logger.debug("LeakException   Popuwindow is leaked!!!");
			}

		if (contentView != null)
			contentView = null;
		container = null;

		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// Resets the position so the next setup starts with the first item.
		index = 0;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}

	/**
	 * Stores the height and, if the layout exists, sizes each container child to it minus the
	 * content view's top and bottom padding, centred vertically. For height 120 with paddings of
	 * 10 and 10, each child gets 100 px. Every child must carry LinearLayout.LayoutParams or the
	 * cast fails.
	 */
	public void setHeight(int height) {
		this.height = height;

		if (container != null) {
			for (int i = 0; i < container.getChildCount(); i++) {
				View child = container.getChildAt(i);
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) child
						.getLayoutParams();
				lp.height = height - contentView.getPaddingBottom()
						- contentView.getPaddingTop();
				lp.gravity = Gravity.CENTER_VERTICAL;
				child.setLayoutParams(lp);
			}
		}
	}

	/**
	 * 滚动显示创建的方法
	 */
	public static SnackBar make(Context context, View view,
			List<SnackBarItem> items, int color, int duration, boolean isRces) {
		// Treats color as a drawable resource id. With isRces the duration is raised to at least
		// 4000 ms per item: 3 items give 12000, so a duration of 5000 becomes 12000, while 15000
		// is kept.
		Drawable drawable = context.getResources().getDrawable(color);

		int count = items.size();
		int allDuration = 0;
		if (isRces) {
			allDuration = (int) (count * 4000L);
			if (allDuration > duration) {
				duration = allDuration;
			}
		}

		return createWithDrawable(context, view, items, drawable, duration);
	}

	/**
	 * 滚动显示创建的方法，设置显示的时间
	 * 
	 * @param duration
	 *            显示时间
	 */
	private static SnackBar createWithDrawable(Context context, View view,
			List<SnackBarItem> items, Drawable drawable, int duration) {
		// Creates the instance on first use; later calls reuse it and run setup again, which
		// releases whatever the previous bar held.
		if (instance == null)
			instance = new SnackBar();

		instance.setup(context, view, items, drawable, duration);

		return instance;
	}

	private void setup(final Context context, final View view,
			List<SnackBarItem> items, Drawable drawable, final int duration) {
		// Clears the previous window, views and pending messages first; because that nulls
		// contentView, the check below inflates a fresh layout every time.
		release();

		this.duration = duration;

		this.anchorView = view;

		this.items = items;

		if (this.contentView == null)
			this.contentView = LayoutInflater.from(context).inflate(
					R.layout.snack_bar_item, null);
		// 底部面板，主色
		container = (LinearLayout) contentView
				.findViewById(R.id.container);

		// Half of 16 dp: at density 2 that is 16 px left and right and 8 px top and bottom.
		int sPadding = DisplayUtils.dpToPx(context, 16) / 2;
		container.setPadding(sPadding, sPadding / 2, sPadding, sPadding / 2);
		container.setBackgroundColor(0xe5f1f1f1);
		container.setOnClickListener(containerClickListener);
		// 滚动显示的序号
		final ViewFlipper flipper = (ViewFlipper) contentView
				.findViewById(R.id.top_tv);
		// 滚动内容上
		final TextView topTv = (TextView) contentView
				.findViewById(R.id.top_txt_one);
		// 滚动内容下
		final TextView bottomTv = (TextView) contentView
				.findViewById(R.id.top_txt_two);
		// 停止按钮
		Button stopBtn = (Button) contentView.findViewById(R.id.btn_stop);
		// 编辑框
		LinearLayout topView = (LinearLayout) contentView
				.findViewById(R.id.top_view);

		// 绑定事件
		stopBtn.setOnClickListener(stopClickListener);
		topView.setOnClickListener(topViewClickListener);

		// 动画
		flipper.setOutAnimation(context, R.anim.out_from_top);
		flipper.setInAnimation(context, R.anim.in_from_bottom);

		// Built here so its messages can reach the flipper and the two text views found above.
		handler = new Handler() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3NzMx");
			}

			// 291: the next item; 1110: the bar closes
			@Override
			public void handleMessage(Message msg) {
				// A 291 step moves index first, then flips and writes the new title; showNextItem
				// then posts the following step or the close.
				if (msg.what == 291) {
					index++;
					flipper.showNext();
					showNextItem(items, topTv, bottomTv);
				} else if (msg.what == 1110) {
					release();
				}
			}

		};
		// Writes the first title and posts the first 291 now, so the 4000 ms steps are timed from
		// setup, not from show.
		showNextItem(items, topTv, bottomTv);

	}

	/**
	 * 动画显示滚动内容
	 */
	private void showNextItem(List<SnackBarItem> items,
			TextView topTv, TextView bottomTv) {
		// Even positions write the top line and odd ones the bottom, then the next step is posted
		// 4000 ms later. When index reaches items.size(), a 1110 is sent at once. With 3 items the
		// bar closes at about 12000 ms, the figure make uses for isRces, and an empty list closes
		// straight away.
		if (index < items.size()) {
			if (topTv != null && index % 2 == 0) {
				topTv.setText(items.get(index).getTitle());
			} else if (bottomTv != null && index % 2 == 1) {
				bottomTv.setText(items.get(index).getTitle());
			}

			handler.sendEmptyMessageDelayed(291, 4000L);
		} else {
			handler.sendEmptyMessage(1110);
		}
	}

	/**
	 * 动画显示
	 */
	private void animateView(final View view, long duration) {
		// Runs a linear animation of the given length in milliseconds on the view;
		// willChangeBounds returning true marks it as one that changes the view's bounds.
		final int targetHeight = view.getMeasuredHeight();
		Animation animation = new Animation() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3NzMz");
			}

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(duration);
		animation.setInterpolator(new LinearInterpolator());

		view.startAnimation(animation);
	}

	/**
	 * Stored by setCallback and read only through callbackOf; none of its methods is called within
	 * this class.
	 */
	public interface Callback {

		void onShown(View view);

		/**
		 * 长按滚动框
		 */
		void onItemLongClicked(View view, int index);

		/**
		 * 点击滚动框进行消息跳转
		 */
		void onItemClicked(View view, int index);
	}

}
