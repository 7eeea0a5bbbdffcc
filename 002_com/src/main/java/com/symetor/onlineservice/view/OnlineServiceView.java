package com.symetor.onlineservice.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;

/**
 * 在线客服悬浮图标：可拖动，松手后记住位置（首页下次恢复到该位置），点击进入在线客服
 */
public class OnlineServiceView {

	private Activity activity;
	private ImageView floatView;
	private boolean floatable = false;
	private int iconResId = R.drawable.ccb_custom_flow_icon;
	private View.OnClickListener clickListener;

	public void bindActivity(Activity activity) {
		this.activity = activity;
	}

	public View getFloatView() {
		if (floatView == null) {
			floatView = new ImageView(activity);
			floatView.setImageResource(iconResId);
			floatView.setOnTouchListener(new DragListener());
		}
		return floatView;
	}

	public void setFloatable(boolean floatable) {
		this.floatable = floatable;
	}

	public void setIconResource(int resId) {
		this.iconResId = resId;
		if (floatView != null) {
			floatView.setImageResource(resId);
		}
	}

	public void setVisibility(int visibility) {
		getFloatView().setVisibility(visibility);
	}

	public void setEntryVisibility(int visibility) {
		setVisibility(visibility);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void moveTo(float x, float y) {
		View view = getFloatView();
		view.setX(x);
		view.setY(y);
	}

	/**
	 * 按用户保存位置，键与首页恢复位置时读取的一致
	 */
	private void savePosition(View view) {
		PrefsReader prefsReader = new PrefsReader(activity, "custom", Context.MODE_PRIVATE);
		String userId = CcbApplication.jsonResults().getEncryptedUserId();
		PrefsEditor editor = prefsReader.openEditor();
		editor.putInt(userId + "online_location_x", (int) view.getX());
		editor.putInt(userId + "online_location_y", (int) view.getY());
		editor.commit();
	}

	private class DragListener implements View.OnTouchListener {
		private float downRawX;
		private float downRawY;
		private float startX;
		private float startY;
		private boolean dragged;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				startX = v.getX();
				startY = v.getY();
				dragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downRawX;
				float dy = event.getRawY() - downRawY;
				int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				if (floatable && (dragged || Math.abs(dx) > slop || Math.abs(dy) > slop)) {
					dragged = true;
					v.setX(startX + dx);
					v.setY(startY + dy);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragged) {
					savePosition(v);
				} else if (clickListener != null) {
					clickListener.onClick(v);
				}
				return true;
			default:
				return false;
			}
		}
	}
}
