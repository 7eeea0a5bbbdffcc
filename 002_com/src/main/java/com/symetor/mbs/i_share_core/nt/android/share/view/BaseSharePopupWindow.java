/*
 * Base for the share pop-up windows. It keeps the ShareController host and sets up a focusable,
 * full-screen, transparent window with the share animation style, which each subclass then fills
 * with its own content view.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 分享组件PopupWindow基类
 */
public abstract class BaseSharePopupWindow extends PopupWindow {
	
	protected String windowTag = "nt_share_SharePopupWindow";
	
	protected final ShareController host;

	protected BaseSharePopupWindow(ShareController host) {
		// A null host gives the PopupWindow a null context. Subclasses call host.getActivity()
		// right away, so in practice they need a host.
		super(host == null ? null : host.getActivity());

		this.host = host;

		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setAnimationStyle(ResourceUtil2.getStyleId("nt_share_animation"));
		
		this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Focusable lets the window take key input and close on back. Outside touches are not
		// delivered to the window.
		this.setFocusable(true);
		this.setOutsideTouchable(false);
	}
}
