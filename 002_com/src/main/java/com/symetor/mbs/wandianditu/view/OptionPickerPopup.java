/*
 * A full-screen, bottom-anchored popup that lists NamedValue options through OptionAdapter2 and
 * lets the user move a single check flag among them. show() reuses or creates one shared instance,
 * records the listener and loads the options. Taps only move the flag between items; the choice is
 * reported when the popup closes. Confirm keeps the new flag and calls the listener with the
 * selected item. Cancel, or any other dismissal, moves the flag back to the item that was flagged
 * when the options were loaded. The items are the caller's own objects, so their flags change in
 * the caller's list.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.model.NamedValue;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

/**
 * 选项滑出框
 */
public class OptionPickerPopup extends PopupWindow {

	public interface OptionSelectListener {
        void onOptionSelected(NamedValue value);
	}

    /**
     * The instance is built on the first show() after the previous one was dismissed, so its
     * Context is whichever activity MapStateHolder held at that moment; it is released on dismiss.
     */
    private static OptionPickerPopup instance = null;

	private ListView optionList = null;
    /**
     * Item that carries the flag now; it moves on every tap.
     */
    private NamedValue selectedItem = null;
    /**
     * Item that was flagged when loadOptions ran; its flag is restored if the popup closes without
     * Confirm.
     */
    private NamedValue initialItem = null;
	private OptionAdapter2 adapter = null;
    private OptionSelectListener listener = null;
    /**
     * Set to true only by the Confirm button and reset by loadOptions, so any dismissal that does
     * not go through Confirm counts as a cancel.
     */
    private boolean confirmed = false;

    private OptionPickerPopup() {
        this(MapStateHolder.getInstance().getCurrentActivity());
    }

	private OptionPickerPopup(Context context) {
		super(context);
		Logger.debug("", "" + context);
		// 设置弹出窗体的宽高
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体动画效果
		setAnimationStyle(ResourceUtil2.getAnimId("nt_wangdianditu_anim_slide"));
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		setFocusable(true);
		setOutsideTouchable(false);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (confirmed) {
                    if (selectedItem != null && listener != null)
                        listener.onOptionSelected(selectedItem);
                } else {
                    // roll back to initial selection.
                    if (selectedItem != null) selectedItem.setFlag(false);
                    if (initialItem != null) initialItem.setFlag(true);
                }
                // Clears the shared reference only if it still points at this popup, so the next
                // show() builds a fresh one with the activity that is current at that time.
                if (instance == OptionPickerPopup.this) instance = null;
            }
        });

		View mMenuView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_slide_window"), null, false);

		// 设置弹出窗体的View
		setContentView(mMenuView);

        Button btnCancel = (Button) mMenuView.findViewById(ResourceUtil2.getViewId("btn_cancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmed = false;
                dismiss();
            }
        });

        Button btnConfirm = (Button) mMenuView.findViewById(ResourceUtil2.getViewId("btn_confirm"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmed = true;
                dismiss();
            }
        });

		adapter = new OptionAdapter2(context);

		optionList = (ListView) mMenuView.findViewById(ResourceUtil2.getViewId("option_list"));
        optionList.setDivider(null);
		optionList.setAdapter(adapter);

        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NamedValue selection = adapter.getItem(position);
                // The old flag is cleared before the new one is set, so only one item is flagged;
                // tapping the row that is already checked leaves it checked.
                if (selectedItem != null) selectedItem.setFlag(false);
                selection.setFlag(true);
                selectedItem = selection;
                adapter.notifyDataSetChanged();
            }
        });
	}

    public void loadOptions(List<NamedValue> options) {
        confirmed = false;

        adapter.clear();
        selectedItem = null;
        initialItem = null;

        // If several options arrive flagged, the last one becomes both the selected and the
        // initial item. If none is flagged, both stay null and a cancel restores nothing.
        for (NamedValue option : options) {
            adapter.add(option);
            if (option.isFlag()) {
                selectedItem = option;
                initialItem = option;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public static void show(OptionSelectListener listener, List<NamedValue> options) {

        if (instance == null) instance = new OptionPickerPopup();
        // The listener is replaced on each call, so a popup shown again before it is dismissed
        // reports to the latest caller.
        instance.listener = listener;

		View decorView = MapStateHolder.getInstance().getCurrentActivity().getWindow().getDecorView();
        instance.loadOptions(options);

		instance.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
	}
}
