/*
 * LinearLayout header for the list view, holding an arrow image with two rotation animations, a
 * progress bar, a hint text and a container, plus an int state that starts at 0. Both constructors
 * call initView. setState and setVisiableHeight have empty bodies, and getVisiableHeight returns
 * 0. triggerHeight is a final value fixed at 180.
 */
package com.symetor.onlinechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edog.ELibrary;

/**
 * Definition xListViewView Head position
 */
public class JstXListViewHeader extends LinearLayout {
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintText;
	private int state = 0;

	private LinearLayout container;
	private Animation rotateUpAnim;
	private Animation rotateDownAnim;

	private final int triggerHeight = 180;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjE5");
	}

	public JstXListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public JstXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

	}
		
	/**
	 * 设置header状态
	 *
	 * @param state
	 */
	public void setState(int state) {

	}

	/**
	 * 设置header高度
	 *
	 * @param height
	 */
	public void setVisiableHeight(int height) {

	}

	public int getVisiableHeight() {
		return 0;
	}

}
