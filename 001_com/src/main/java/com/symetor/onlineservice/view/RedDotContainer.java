/*
 * RelativeLayout that pins its children to the top-right corner and holds a frame and a target
 * view, both null at first. Each constructor applies the gravity first and calls initView only
 * outside edit mode.
 */
package com.symetor.onlineservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.edog.ELibrary;

public class RedDotContainer extends RelativeLayout {

	private FrameLayout frame = null;
	private View target = null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3MzEw");
	}

	public RedDotContainer(Context context) {
		super(context);
		setGravity(Gravity.TOP | Gravity.RIGHT);
		// isInEditMode is true in the layout editor's preview, where initView is skipped.
		if (!isInEditMode()) {
			initView();
		}
	}

	public RedDotContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.TOP | Gravity.RIGHT);
		if (!isInEditMode()) {
			initView();
		}
	}

	public RedDotContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.TOP | Gravity.RIGHT);
		if (!isInEditMode()) {
			initView();
		}
	}

	private void initView() {
	}

	public void show() {
	}
	
	public void setTarget(View target_) {
	}
}
