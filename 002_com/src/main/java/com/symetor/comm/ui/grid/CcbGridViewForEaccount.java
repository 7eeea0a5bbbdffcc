/*
 * Lays out EaccountGridMenuItem views in a three-column grid, each centred in its cell with
 * rowSpacing between rows. Each view added by addMenuItem carries its item as a keyed tag under
 * R.id.eaccount_grid_item_tag. enterEditMode reads that tag back to make items shake, show delete
 * icons on deletable ones and drop clicks on the rest. The long-press listener flips editMode and
 * tells ModeChangedListener. menuItems grows through addMenuItem and is emptied by clearMenus.
 */
package com.symetor.comm.ui.grid;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

public class CcbGridViewForEaccount extends FrameLayout {
	/**
	 * Static and shared by all instances; each constructor reloads it from the same dimension
	 * resource.
	 */
	private static int rowSpacing;
	/** is in edit mode */
	private boolean editMode = false;
	/** items */
	private List<EaccountGridMenuItem> menuItems;
	/**
	 * last child delete listener
	 */
	private LastChildDeletedListener lastChildDeletedListener;
	/**
	 * max child view width and height
	 */
	private int maxChildWidth;
	/**
	 * Running maximums kept across measure passes; nothing in this class lowers them.
	 */
	private int maxChildHeight;

	private ModeChangedListener modeChangedListener;

	private Context context;

	/**
	 * long press to enter edit mode
	 */
	private OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Consumes every long press, but switches to edit mode only when not already in it and
			// at least one child exists.
			if (!editMode) {
				boolean changed = enterEditMode();
				if (changed) {
					editMode = true;
					if (modeChangedListener != null) {
						modeChangedListener.onModeChanged(true);
					}
				}
			}
			return true;
		}
	};

	public CcbGridViewForEaccount(Context context, AttributeSet attrs) {
		super(context, attrs);
		menuItems = new ArrayList<EaccountGridMenuItem>();
		this.context = context;
		Resources resource = context.getResources();
		rowSpacing = resource
				.getDimensionPixelOffset(R.dimen.comm_grid_row_spacing);
		Logger.info("CcbGridView:ROW_SPACE_IN_PX=" + rowSpacing);
		super.setClickable(false);
	}

	/**
	 * Empties both the children and the list without changing editMode.
	 */
	public void clearMenus() {
		removeAllViews();
		menuItems.clear();
	}

	private boolean enterEditMode() {
		boolean ret = false;
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			View itemView = getChildAt(i);
			// Reads the keyed tag, so every child must come from addMenuItem; any other child
			// gives a null item here.
			EaccountGridMenuItem menuItem = (EaccountGridMenuItem) itemView
					.getTag(R.id.eaccount_grid_item_tag);
			menuItem.startShake();
			if (menuItem.isDeletable()) {
				menuItem.enterEditMode();
			} else {
				menuItem.disableClick();
			}
			ret = true;
		}
		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cc = getChildCount();
		for (int i = 0; i < cc; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				maxChildWidth = Math.max(maxChildWidth,
						child.getMeasuredWidth());
				maxChildHeight = Math.max(maxChildHeight,
						child.getMeasuredHeight());
			}
		}
		int maxWidth = maxChildWidth + getPaddingLeft() + getPaddingRight();
		int maxHeight = maxChildHeight + getPaddingTop() + getPaddingBottom();
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
		int width = measureDimension(maxWidth, widthMeasureSpec);
		int height = measureDimension(maxHeight, heightMeasureSpec);
		// rounds the child count up to whole rows of three
		cc += 3;
		// Total height of whole rows with no padding added: 5 children give (8 - 1) / 3 = 2 rows,
		// so 2 * (h + s) - s = 2h + s, and no children give h.
		int tempH = (cc - 1) / 3
				* (maxChildHeight + rowSpacing) - rowSpacing;
		// Can only raise the height, even beyond an exact parent spec.
		if (height <= tempH) {
			height = tempH;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * UNSPECIFIED keeps the wanted size, AT_MOST caps it at the spec and EXACTLY takes the spec;
	 * 300 against AT_MOST 200 gives 200.
	 */
	private static int measureDimension(int size, int measureSpec) {
		int result = size;
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			result = size;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(specSize, size);
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}

	// add menu item
	public void addMenuItem(EaccountGridMenuItem item, int index) {
		// Appended even when the view goes to a specific index, so list order may differ from
		// child order.
		menuItems.add(item);
		View view = item.createView(context);
		// Brings a new item into the current edit state; createView above must run first.
		if (editMode) {
			item.startShake();
			if (item.isDeletable()) {
				item.enterEditMode();
			} else {
				item.disableClick();
			}
		}
		// remove the view from its parent if it already has one
		if (view.getParent() != null) {
			ViewGroup currentParent = (ViewGroup) view.getParent();
			currentParent.removeView(view);
		}
		// A negative index appends the view; otherwise it is inserted at that position.
		if (index < 0) {
			addView(view, ViewLayoutParams.params);
		} else {
			addView(view, index, ViewLayoutParams.params);
		}
	}

	/**
	 * Counts deletable entries in menuItems, not child views.
	 */
	public int getDeletableCount() {
		int count = 0;
		for (EaccountGridMenuItem item : menuItems) {
			if (item.isDeletable()) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	private void layoutItems() {
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		// Three equal columns across the content width; 330 wide with 15 padding on each side
		// gives 100 per column.
		int colWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3;
		int colHeight = maxChildHeight;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int row = i / 3;
			int col = i - row * 3;
			int left = col * colWidth + getPaddingLeft();
			int right = left + colWidth;
			// Every row is maxChildHeight tall plus rowSpacing, whatever the child's own height.
			int top = getPaddingTop() + row * (colHeight + rowSpacing);
			// The lines below centre the child in its cell; a cell from 115 to 215 and a 60 wide
			// child give left 135.
			int bottom = top + colHeight;
			// try to make sure icon is at the center of the cell
			left = ((left + right) >> 1) - (child.getMeasuredWidth() >> 1);
			right = left + child.getMeasuredWidth();
			top = ((top + bottom) >> 1) - (child.getMeasuredHeight() >> 1);
			bottom = top + child.getMeasuredHeight();
			child.layout(left, top, right, bottom);
		}
	}

	/**
	 * 注册模式改变监听器
	 * 
	 * @param listener
	 */
	public void setOnModeChanged(ModeChangedListener listener) {
		modeChangedListener = listener;
	}

	// 监听器接口
	public interface ModeChangedListener {
		/**
		 * 模式改变的通知
		 * 
		 * @param isEditMode
		 *            true-edit mode; false-normal mode
		 */
		public void onModeChanged(boolean isEditMode);
	}

	/**
	 * set last child dete listner
	 * 
	 * @param listener
	 */
	public void setOnLastChildDeletedListener(LastChildDeletedListener listener) {
		lastChildDeletedListener = listener;
	}

	/**
	 * last child deleted listener
	 * 
	 * @return
	 */
	public LastChildDeletedListener getOnLastChildDeletedListener() {
		return lastChildDeletedListener;
	}

	public interface LastChildDeletedListener {
	}

	/**
	 * Overrides View.isInEditMode, normally a design-tool check, so any caller asking that gets
	 * this grid's edit flag.
	 */
	@Override
	public boolean isInEditMode() {
		return editMode;
	}

	/**
	 * the count of menu item
	 * 
	 * @return
	 */
	public int getMenuCount() {
		// Counts tracked items, not child views.
		return menuItems.size();
	}
}
