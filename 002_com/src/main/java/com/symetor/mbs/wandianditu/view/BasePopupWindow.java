/*
 * Base for full-screen, transparent, focusable popups that share a title bar with a back button
 * and a navigation button. The constructor sets the window properties, then calls setupViews, and
 * then formats the content view. setupViews installs contentView, writes title into the title
 * view, hides the navigation button and makes the back button dismiss the popup. Because
 * setupViews runs inside the constructor, contentView and title must already be assigned when this
 * base version runs.
 */
package com.symetor.mbs.wandianditu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 基本弹出窗口
 */
public abstract class BasePopupWindow extends PopupWindow {
	protected String tagName = "AbstractPopupWindow";
	protected String title;
	protected View contentView;
	protected Button navButton;
	protected Activity activity;

	@SuppressLint("NewApi")
	protected BasePopupWindow(Activity context) {
		super(context);
		this.activity = context;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置窗口背景透明
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		/* 设置PopupView显示时得到键盘输入 */
		setFocusable(true);
		/* 点击窗口以外区域不消失 */
		setOutsideTouchable(false);
		setupViews();
		// Runs after setupViews so it works on the content view installed there.
		CardNoFormatter.format(getContentView());
	}

	protected void setupViews() {
		setContentView(contentView);
		TextView titleTV = (TextView)contentView.findViewById(ResourceUtil2.getId("textView_common_title"));
		titleTV.setText(title);
		navButton = (Button) contentView.findViewById(ResourceUtil2.getId("btn_navigation"));
		// The navigation button starts hidden; a subclass can make it visible again after setup.
		hideNavButton();
		Button backBtn = (Button) contentView.findViewById(ResourceUtil2.getId("btn_back"));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasePopupWindow.this.dismiss();
			}
		});
	}

	protected void hideNavButton() {
		navButton.setVisibility(View.GONE);
	}
}
