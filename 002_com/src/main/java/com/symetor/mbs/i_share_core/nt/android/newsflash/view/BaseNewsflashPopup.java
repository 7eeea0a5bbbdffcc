/*
 * Base setup for the newsflash popups: the window fills the screen (-1 is match-parent for width
 * and height), uses the nt_share_animation style and a fully transparent background, takes focus,
 * and ignores touches outside it.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import com.solvodor.framework.util.ResourceUtil2;

/**
 * @描述 新鲜事弹出窗口的基类
 */
public abstract class BaseNewsflashPopup extends PopupWindow {

	/**
	 * Log tag the list popups use when setData rejects a page.
	 */
	protected String tag = "NewsflashPopupWindow";

	protected BaseNewsflashPopup(Context context) {
		super(context);
		this.setWidth(-1);
		this.setHeight(-1);
		this.setAnimationStyle(ResourceUtil2.getStyleId("nt_share_animation"));
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setFocusable(true);
		this.setOutsideTouchable(false);
	}

}
