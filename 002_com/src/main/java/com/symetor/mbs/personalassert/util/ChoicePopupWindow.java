/*
 * A full-screen bottom popup that lists ChoiceItems, lets the user tap one to move the selection,
 * and reports through a ChoiceCallback when it closes. show stores the callback, loads the items
 * while remembering the one initially selected, and shows the window at the bottom of the current
 * activity's decor view. The confirm and cancel buttons set confirmed before dismissing, and the
 * dismiss listener reads that flag. A confirm passes the selected item; any other close restores
 * the initial selection on the shared item objects and passes null.
 */
package com.symetor.mbs.personalassert.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class ChoicePopupWindow extends PopupWindow {
	private ListView optionList = null;
	/**
	 * selectedItem tracks the current pick, and initialItem keeps the one selected at load time so
	 * that a cancel can restore it.
	 */
	private ChoiceItem selectedItem = null;
	private ChoiceItem initialItem = null;
	private ChoiceListAdapter adapter = null;
	private ChoiceCallback callback = null;
	/**
	 * loadItems resets this to false and only the confirm button sets it true, so a back press or
	 * any other dismissal counts as a cancel.
	 */
	private boolean confirmed = false;

	public ChoicePopupWindow(Context context, String label) {
		super(context);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setAnimationStyle(ResourceUtil2.getStyleId("nt_personalassert_anim_slide"));
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(false);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// A confirm with nothing selected calls no callback at all.
				if (confirmed) {
					if ((selectedItem != null) && (callback != null))
						callback.onChoose(selectedItem);
				} else {
					// These are the caller's own item objects, so undoing the selection here also
					// changes the caller's list.
					if (selectedItem != null) {
						selectedItem.setSelected(false);
					}
					if (initialItem != null) {
						initialItem.setSelected(true);
					}
					callback.onChoose(null);
				}
			}
		});

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(ResourceUtil2.getLayoutId("nt_personalassert_slide_window"), null, false);
		((TextView) contentView.findViewById(ResourceUtil2.getViewId("pickertitle"))).setText(label);
		setContentView(contentView);

		((Button) contentView.findViewById(ResourceUtil2.getViewId("btn_cancel"))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmed = false;
				dismiss();
			}
		});
		((Button) contentView.findViewById(ResourceUtil2.getViewId("btn_confirm"))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmed = true;
				dismiss();
			}
		});

		adapter = new ChoiceListAdapter(context);
		optionList = (ListView) contentView.findViewById(ResourceUtil2.getViewId("option_list"));
		optionList.setDivider(null);// 不显示分隔线
		optionList.setAdapter(adapter);
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single selection: the previous item's flag is cleared before the tapped item is
				// marked, and the list is then redrawn.
				ChoiceItem selected = adapter.getItem(position);
				if (selectedItem != null)
					selectedItem.setSelected(false);
				selected.setSelected(true);
				selectedItem = selected;
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void show(ChoiceCallback callback, List<ChoiceItem> items) {
		this.callback = callback;
		View rootView = AppContext.getInstance().getCurrentActivity().getWindow().getDecorView();

		loadItems(items);

		showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * If several items arrive selected, the last one becomes both selectedItem and initialItem,
	 * while the others keep their flags.
	 */
	public void loadItems(List<ChoiceItem> items) {
		confirmed = false;
		adapter.clear();

		selectedItem = null;
		initialItem = null;

		for (ChoiceItem item : items) {
			adapter.add(item);
			if (item.isSelected()) {
				selectedItem = item;
				initialItem = item;
			}
		}
		adapter.notifyDataSetChanged();
	}

}
