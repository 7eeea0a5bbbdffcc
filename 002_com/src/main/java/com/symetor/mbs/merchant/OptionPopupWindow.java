/*
 * A popup that shows an OptionListView for choosing one MerchantOption. The constructor sizes and
 * styles the window, inflates its layout, wraps the caller's listener so the popup closes before
 * the choice is passed on, then fills the list. The drop-down show methods resize the popup to the
 * anchor's width before showing it.
 */
package com.symetor.mbs.merchant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symetor.mbs.merchant.OptionListView.SelectionListener;
import com.symetor.mbs.merchant.model.MerchantOption;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

/**
 * 选择条件的弹出式窗口。
 */
public class OptionPopupWindow extends PopupWindow {
	/**
	 * 选择条件列表。
	 */
	private OptionListView optionList = null;
	
	/**
	 * 构造方法，使用指定的条件列表和事件监听器。
	 * @param context 上下文
	 * @param list 条件列表
	 * @param listener 选择事件监听器
	 */
	public OptionPopupWindow(Context context, List<MerchantOption> list,
			SelectionListener listener) {
		super(context);
		// Full width is the default; the showAsDropDown overrides replace it with the anchor's
		// width.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focusable so the popup receives touches and keys while shown.
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		
		LinearLayout layout = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				ResourceUtil2.getLayoutId("nt_merchant_choose_window"), null, false);
		this.setContentView(layout);
		
		optionList = (OptionListView)layout.findViewById(ResourceUtil2.getViewId("option_container"));
		// The wrapper dismisses first, then forwards the option if a listener was given; a null
		// listener just closes the popup.
		optionList.setListener(new SelectionListener() {
			@Override
			public void onSelected(MerchantOption option) {
				dismiss();
				if (listener != null) {
					listener.onSelected(option);
				}
			}
		});
		
		// 添加选择条件。
		optionList.setItems(list);
	}
	
	/**
	 * 在指定View对象下方显示弹出式窗口。
	 * @param anchor 基准View
	 * @param xoff X轴偏移量
	 * @param yoff Y轴偏移量
	 */
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// Matching the anchor's width makes the list line up under it; for example a 300 px wide
		// anchor gives a 300 px wide popup.
		setWidth(anchor.getWidth());
		super.showAsDropDown(anchor, xoff, yoff);
	}
	
	/**
	 * 在指定View对象下方显示弹出式窗口。
	 * @param anchor 基准View
	 */
	@Override
	public void showAsDropDown(View anchor) {
		// Same resizing as the offset variant, before showing with no offset.
		setWidth(anchor.getWidth());
		super.showAsDropDown(anchor);
	}
}
