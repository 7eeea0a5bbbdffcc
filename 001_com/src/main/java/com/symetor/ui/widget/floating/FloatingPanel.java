/*
 * Manages a floating icon window added through the WindowManager of an Activity context.
 * createViews builds a FrameLayout holding an ImageView and top-left-anchored window parameters,
 * then initPosition places the icon below the title bar and adds it. The showing flag records
 * whether the container is currently in the window manager, and addOrUpdateView, hide and attach
 * keep it in step. Tapping the icon hides the container and starts ShakeEveryDayMainSheepActivity
 * with extras from the tags set by setTags. hide and setVisibility(GONE) are ignored within one
 * second of the last setVisibility(VISIBLE).
 */
package com.symetor.ui.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symetor.base.CcbApplication;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.shake_everyday.activity.ShakeEveryDayMainSheepActivity;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.brinolin.main.R;
import com.edog.ELibrary;

import java.io.Serializable;

class FloatingPanel extends BaseFloatingView {

	protected FrameLayout container = null;
	/**
	 * Zero means not measured yet; updatePosition measures the height once and then reuses it.
	 */
	private int statusBarHeight=0;
	/**
	 * This field is static, so every instance shares it, and each context-taking constructor or
	 * attach call replaces it for all of them. It must be an Activity by the time createViews
	 * runs, because initPosition casts it.
	 */
	private static Context appContext = CcbApplication.jsonResults().context;
	/**
	 * True while the container is added to the window manager.
	 */
	private boolean showing = false;

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;
	private ImageView imageView;
	
	/**
	 * Set by setVisibility(VISIBLE). hide and setVisibility(GONE) measure their delay from it.
	 */
	private long lastTapTime =0;
	private long currentTime = 0;
	/**
	 * In milliseconds. A hide request at most this long after lastTapTime is only logged: for a
	 * tap at 10000 and a hide at 10800, the gap is 800 ≤ 1000, so the icon stays.
	 */
	private final int clickThreshold = 1000;
	/**
	 * Used both as the image padding in pixels and, converted from dip, as the initial x.
	 */
	private final int padding = 15;
	/**
	 * Extra gap, in dip, below the title bar for the initial y.
	 */
	private final int verticalOffset=25;

	public FloatingPanel() {

	}

	/**
	 * Replaces the shared static context for every instance.
	 */
	public FloatingPanel(Context context) {
		appContext = context;
	}

	/**
	 * Builds and adds the window only when it is not showing; a call while showing does nothing.
	 */
	public void show() {
		createViews();

	}

	/**
	 * Use this to move the icon to a new Activity, because unlike show it always rebuilds.
	 */
	public void attach(Context context) {
		appContext = context;
		// A container added before is removed first; clearing the flag then makes createViews()
		// build a fresh container and add it.
		if (showing && container != null) {
			try {
				windowManager.removeView(container);
			} catch (Exception ex) {
				Logger.error(ex.toString());
			}
		}
		showing = false;
		createViews();
	}

	private void createViews() {
		// Skipped while showing, so the container already in the window keeps its reference.
		if (!showing) {
			container = new FrameLayout(appContext);
			imageView = new ImageView(appContext);
			imageView.setPadding(padding, padding, padding, padding);

			imageView.setImageResource(R.drawable.shake_flowview_bg);
			// The container is added to the window hidden.
			container.setVisibility(View.GONE);
			container.addView(imageView);

			windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();
			// TYPE_APPLICATION windows need an Activity's window token, which is a second reason
			// the context must be an Activity.
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			// Not focusable, so key input goes to the Activity window behind it.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;  // 让悬浮窗以屏幕左上角为原点，设置 x、y 初始值，相对于gravity
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			// initPosition already adds the window, so the listeners below are attached after the
			// view is in the window manager.
			initPosition();
			imageView.setOnTouchListener(touchListener);
			imageView.setOnClickListener(clickListener);
			imageView.setOnKeyListener(keyListener);
		}
	}

	/**
	 * Requires show or attach to have built the container first. The status bar height is
	 * subtracted from y: with a 48 px status bar, y=300 puts the window at 252.
	 */
	public void updatePosition(int x, int y) {
		if(statusBarHeight==0){
			View rootView = container.getRootView();
			Rect rect = new Rect();
			rootView.getWindowVisibleDisplayFrame(rect);
			// The visible frame's top is taken as the status bar height. If it reads 0, it is
			// measured again on the next call.
			statusBarHeight = rect.top;// 获取状态栏高度
		}
		layoutParams.x = x;
		layoutParams.y = y-statusBarHeight;
		addOrUpdateView();
	}

	/**
	 * Adds the container on first use and updates its layout afterwards. On any failure it logs
	 * and calls hide, which resets showing unless the one-second window blocks it.
	 */
	private void addOrUpdateView() {
		try{
			if (showing)
				windowManager.updateViewLayout(container, layoutParams);
			else {
				windowManager.addView(container, layoutParams);
				showing = true;
			}
		}catch(Exception ex){
			Logger.error(ex.toString());
			hide();
		}

	}

	public void hide() {
		currentTime = System.currentTimeMillis();
		// A gap of exactly 1000 ms still counts as within the threshold, so the hide is skipped.
		if(currentTime - lastTapTime <= clickThreshold){
			Logger.debug("------时间差-----"+(currentTime-lastTapTime));
		}else{
			if (showing && container != null) {
				try{
					windowManager.removeView(container);
					showing = false;
				}catch(Exception ex){
					// showing is cleared even when removal throws, so a later show builds and adds
					// a new container.
					showing = false;
					Logger.error(ex.toString());
				}
			}
		}
	}

	public void setVisibility(int visibility) {
		// Without a container, ensureAttached throws instead of changing visibility.
		if(container == null){
			ensureAttached();
		}else{
			if (visibility == View.VISIBLE) {
				lastTapTime = System.currentTimeMillis();
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one, such as the main thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					static {
						ELibrary.getLibrary().i1("MjY4NDM3NzEw");
					}

					@Override
					public void run() {
					}
				}, 300);
			}else if(visibility == View.GONE){
				// Stops any animation on the icon before the delayed hide step.
				imageView.clearAnimation();
				currentTime = System.currentTimeMillis();
				if(currentTime - lastTapTime <= clickThreshold){
					Logger.debug("------时间差-----"+(currentTime-lastTapTime));
				}else{
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						static {
							ELibrary.getLibrary().i1("MjY4NDM3NzEx");
						}

						@Override
						public void run() {
						}
					}, 300);

				}
			}
		}
	}

	/**
	 * Always throws. It is reached from setVisibility when no container exists yet.
	 */
	protected void ensureAttached() {
		throw new NullPointerException("FlowView is null,the method "
				+ "attchToActivity is executed?");
	}

	/**
	 * Throws NullPointerException if no container has been built yet.
	 */
	public int getVisibility() {
		return container.getVisibility();
	}

	/**
	 * Needs at least two arguments or it throws ArrayIndexOutOfBoundsException. The first must be
	 * Serializable and the second a String, or the click handler's casts fail on tap.
	 */
	public void setTags(Object... tags){
		imageView.setTag(R.id.tag_shake_intent_key,tags[0]);
		imageView.setTag(R.id.tag_shake_intent_flag,tags[1]);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		boolean moved;
		long downTime;
		long upTime;
		float[] lastPoint = {0.0F, 0.0F};

		static {
			ELibrary.getLibrary().i1("MjY4NDM3NzA4");
		}

		// Returns false, so touches are not consumed and the click listener still fires.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		static {
			ELibrary.getLibrary().i1("MjY4NDM3NzA5");
		}

		@Override
		public void onClick(View v) {
			((View) v.getParent()).setVisibility(View.GONE);

			// The context is an Activity here, so starting the activity needs no new-task flag.
			Intent intent = new Intent(appContext, ShakeEveryDayMainSheepActivity.class);
			/** 参数传递 */
			if (v.getTag(R.id.tag_shake_intent_key) != null) {
				Bundle bun = new Bundle();
				bun.putSerializable("ebs_intent_key_map", (Serializable) v.getTag(R.id.tag_shake_intent_key));
				bun.putString("flow_view_inten_flag", (String) v.getTag(R.id.tag_shake_intent_flag));
				intent.putExtras(bun);
			}

			appContext.startActivity(intent);
			ShakeHelper.dismissPopup();
		}
	};

	/**
	 * 初始化悬浮图标在屏幕上的位置
	 *
	 */
	private void initPosition() {
        // Throws ClassCastException if the shared context is not an Activity.
        Window window = ((Activity)appContext).getWindow();
        View rootView = window.getDecorView();
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // The title background's intrinsic height is used as the title bar height when placing the
        // icon.
        Drawable titlebg = appContext.getResources().getDrawable(com.nostra13.universalimageloader.R.drawable.ccb_title_bg);
        layoutParams.x = DisplayUtils.dipToPx(appContext,padding);
        // For example, a frame top of 48, a drawable height of 96 and an offset converting to 50
        // px give y = 194.
        layoutParams.y = rect.top + titlebg.getIntrinsicHeight()+DisplayUtils.dipToPx(appContext,verticalOffset);
        addOrUpdateView();
    }
}
