/*
 * Lays out item views in a three-column grid, each centred in its cell with rowSpacing between
 * rows, and switches an edit mode on long press. Each GridMenuItem's createView result becomes a
 * child carrying the item as its tag, which enterEditMode and resetItems read back. Entering edit
 * mode makes every item shake, shows delete icons on deletable items and turns off taps on the
 * rest; exitEditMode undoes this, and both report to ModeChangedListener. menuItems and the child
 * views are kept separately: removeMenuItem updates only the list, and the item removes its own
 * view.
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
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

public class CcbGridView extends FrameLayout {
	/**
	 * Static, so all instances share it; each constructor reloads it from the same dimension
	 * resource.
	 */
	private static int rowSpacing;
	/** is in edit mode */
	private boolean editMode = false;
	/** items */
	private List<GridMenuItem> menuItems;
	/**
	 * last child delete listener
	 */
	private LastChildDeletedListener lastChildDeletedListener;
	/**
	 * max child view width and height
	 */
	private int maxChildWidth;
	/**
	 * Running maximums kept across measure passes; nothing in this class lowers them, so removing
	 * the tallest item does not shrink the rows.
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
			// The listener always returns true, consuming the press. It switches mode only when
			// not already editing and enterEditMode found at least one child, so an empty grid
			// stays in normal mode.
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

	public CcbGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		menuItems = new ArrayList<GridMenuItem>();
		this.context = context;
		Resources resource = context.getResources();
		rowSpacing = resource
				.getDimensionPixelOffset(R.dimen.comm_grid_row_spacing);
		Logger.info("CcbGridView:ROW_SPACE_IN_PX=" + rowSpacing);
		super.setOnLongClickListener(longClickListener);
		super.setClickable(false);
	}

	/**
	 * Leaves editMode as it is; items added afterwards while editing are still put into the edit
	 * state by addMenuItem.
	 */
	public void clearMenus() {
		removeAllViews();
		menuItems.clear();
	}

	/**
	 * Notifies the listener even when the grid was already in normal mode.
	 */
	public void exitEditMode() {
		resetItems();
		editMode = false;
		if (modeChangedListener != null) {
			modeChangedListener.onModeChanged(false);
		}
	}

	/**
	 * Returns true when there is at least one child. Every child must carry a GridMenuItem tag, as
	 * views added through addMenuItem do; any other child would fail the cast or yield a null
	 * item.
	 */
	private boolean enterEditMode() {
		boolean ret = false;
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			View itemView = getChildAt(i);
			GridMenuItem menuItem = (GridMenuItem) itemView.getTag();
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

	private void resetItems() {
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			View itemView = getChildAt(i);
			GridMenuItem menuItem = (GridMenuItem) itemView.getTag();
			menuItem.exitEditMode();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width starts from the widest child and height from one row, each plus padding and
		// resolved against the parent's specs; the row count below may then raise the height.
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
		// Height of whole rows plus vertical padding: e.g. 4 children gives (7-1)/3 = 2 rows, so
		// 2*(h+s)-s. With no children it is 1 row, h.
		int tempH = (cc - 1) / 3
				* (maxChildHeight + rowSpacing) - rowSpacing
				+ getPaddingTop() + getPaddingBottom();
		// The row-based height only ever raises the result, even past an EXACTLY or AT_MOST limit,
		// so that every row fits.
		if (height <= tempH) {
			height = tempH;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Resolves a wanted size against a spec. UNSPECIFIED keeps the size, AT_MOST caps it and
	 * EXACTLY takes the spec; size 300 with AT_MOST 200 gives 200.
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
	public void addMenuItem(GridMenuItem item, int index) {
		// Appended to the list even when the view is inserted at an index, so list order can
		// differ from child order; the list serves counts only.
		menuItems.add(item);
		View view = item.createView(context);
		// Gives an item added during edit mode the same treatment enterEditMode gives existing
		// items. createView above must run first because these calls act on its view.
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
		// A long press on an item, not just on empty grid space, enters edit mode.
		view.setOnLongClickListener(longClickListener);
		// A negative index appends; otherwise the view is inserted at that position.
		if (index < 0) {
			addView(view, ViewLayoutParams.params);
		} else {
			addView(view, index, ViewLayoutParams.params);
		}
	}

	public void removeMenuItem(GridMenuItem item) {
		// Only drops the item from the list; its view stays a child until the item removes it.
		menuItems.remove(item);
	}

	/**
	 * Counts list entries, so the count reflects removeMenuItem at once, even before the view is
	 * gone.
	 */
	public int getDeletableCount() {
		int count = 0;
		for (GridMenuItem item : menuItems) {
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
		// Content width split into three equal columns; a width of 330 with 15 padding on each
		// side gives 100.
		int colWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3;
		int colHeight = maxChildHeight;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Maps the index to row and column; i = 4 gives row 1, column 1, so the cell starts
			// 100 past the left padding and one row plus rowSpacing below the top padding.
			int row = i / 3;
			int col = i - row * 3;
			int left = col * colWidth + getPaddingLeft();
			int right = left + colWidth;
			// Every row is maxChildHeight tall, so shorter children sit in a full-height cell.
			int top = getPaddingTop() + row * (colHeight + rowSpacing);
			// The lines below centre the child in its cell; a cell from 115 to 215 and a 60 wide
			// child give left = 165 - 30 = 135.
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
		/**
		 * when last delete child be deleted ,user this for handler.
		 */
		public void onLastChildDeleted();
	}

	/**
	 * Overrides View.isInEditMode, which normally tells whether the view runs inside a layout
	 * design tool, so any caller asking that gets the grid's edit flag instead.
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
