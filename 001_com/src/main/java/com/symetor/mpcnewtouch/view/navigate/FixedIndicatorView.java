package com.symetor.mpcnewtouch.view.navigate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of equally wide tabs built from a TabAdapterBase. A tap selects the tab and is reported
 * to the item-select listener; the transition listener restyles every tab (offset 1 for the
 * selected tab, 0 for the others).
 */
public class FixedIndicatorView extends LinearLayout {

	private NavigateTabs.TabAdapterBase adapter;
	private NavigateTabs.ScrollListener transitionListener;
	private NavigateTabs.ClickListener clickListener;
	private OnItemSelectListener selectListener;
	private final IndicatorCallback dataObserver = new FixedIndicatorCallback(this);
	private final View.OnClickListener tabClickListener = new FixedIndicatorClickListener(this);
	private int currentItem = 0;

	public FixedIndicatorView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(NavigateTabs.TabAdapterBase adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterObserver(dataObserver);
		}
		this.adapter = adapter;
		adapter.registerObserver(dataObserver);
		rebuildTabs();
	}

	public void setOnTransitionListener(NavigateTabs.ScrollListener listener) {
		this.transitionListener = listener;
		updateTabs();
	}

	public void setOnItemSelectListener(NavigateTabs.ClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.selectListener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		if (adapter == null || item < 0 || item >= adapter.getCount()) {
			return;
		}
		currentItem = item;
		updateTabs();
	}

	/**
	 * Builds one child per adapter item again (the adapter's data changed).
	 */
	void rebuildTabs() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View tab = adapter.getView(i, old, this);
			if (tab != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(tab, i, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			tab.setOnClickListener(tabClickListener);
		}
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
		updateTabs();
	}

	void onTabClicked(View tab) {
		int position = indexOfChild(tab);
		if (position < 0) {
			return;
		}
		int previous = currentItem;
		currentItem = position;
		updateTabs();
		if (clickListener != null) {
			clickListener.onItemSelected(tab, position, previous);
		}
		if (selectListener != null) {
			selectListener.onItemSelect(position);
		}
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == currentItem);
			if (transitionListener != null) {
				transitionListener.onScroll(tab, i, i == currentItem ? 1 : 0);
			}
		}
	}
}
