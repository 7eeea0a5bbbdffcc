/*
 * Drop-down popup that hosts an OptionListView loaded from its own layout and fills it with the
 * given items. On a click it dismisses itself before passing the chosen item to the caller's
 * listener.
 */
package com.symetor.mbs.nt_branchmap_v2.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symetor.mbs.nt_branchmap_v2.component.model.KeyValue;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class OptionPopupWindow extends PopupWindow {

	// 选择列表
	private OptionListView optionList = null;

	/**
	 * 显示选择面板
	 * 
	 * @param context
	 * @param items
	 * @param listener
	 */
	public OptionPopupWindow(Context context, List<KeyValue> items,
			final OptionListView.OptionSelectListener listener) {
		super(context);

		// Window属性
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// Height follows the list content. The full width set above is only a default, since both
		// showAsDropDown overloads replace it with the anchor's width.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(false);

		// 加载布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout container = (LinearLayout) inflater.inflate(
				ResourceUtil2.getLayout("nt_branchmap_v2_choose_window"), null,
				false);
		setContentView(container);

		// 初始化列表
		optionList = (OptionListView) container
				.findViewById(ResourceUtil2.getId("option_container"));
		// The inflated layout must contain an OptionListView with id option_container. Its
		// listener closes the popup first, then forwards the item.
		optionList.setListener(new OptionListView.OptionSelectListener() {

			@Override
			public void onOptionSelected(KeyValue item) {
				OptionPopupWindow.this.dismiss();

				if (listener != null) {
					listener.onOptionSelected(item);
				}
			}
		});

		// 设置数据
		optionList.setItems(items);
	}

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Example: an anchor 320 pixels wide gives a popup 320 pixels wide, placed under it.
        setWidth(anchor.getWidth());
        super.showAsDropDown(anchor, xoff, yoff);
    }
    
    @Override
    public void showAsDropDown(View anchor) {
        setWidth(anchor.getWidth());
        super.showAsDropDown(anchor);
    }
	
	/**
	 * 选择项
	 * 
	 * @param index
	 */
	public void selectIndex(int index) {
		// Moves the highlight only; the listener passed to the constructor is not called.
		optionList.setSelectedIndex(index);
	}
}
