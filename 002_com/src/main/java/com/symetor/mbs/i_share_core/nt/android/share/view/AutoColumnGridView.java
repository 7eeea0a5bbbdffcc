/*
 * A GridView that derives its column count from a fixed column width and spacing, stretches the
 * columns to fill the row, and ignores finger drags. initLayout sets padding, spacing and column
 * width once at construction. getNumberColumns repeats the same arithmetic against the display
 * width, so callers can learn the column count before layout.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.GridView;

import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;

/**
 * 自动计算列数的网格视图，不响应滑动事件
 */
public class AutoColumnGridView extends GridView {

	private Context context;
	private int paddingTop, paddingLeft, paddingRight, paddingBottom, spacing, verticalSpacing, columnWidth;

	public AutoColumnGridView(Context context) {
		super(context);
		
		this.context = context;
		this.initLayout();
	}
	
    private void initLayout() {
    	paddingTop = context.getResources().getDimensionPixelSize(ResourceUtil2.getDimenId("nt_share_grid_view_padding_top"));
		paddingLeft = 0;
		paddingRight = 0;
		paddingBottom = 0;

		// Horizontal spacing and column width come from dp values. Top padding and vertical
		// spacing come from dimension resources.
		spacing = (int) TextUtil.dpToPx(10f);
		verticalSpacing = context.getResources().getDimensionPixelSize(ResourceUtil2.getDimenId("nt_share_grid_view_spacing_vertical"));

		columnWidth = (int) TextUtil.dpToPx(78f);
		
        this.setGravity(Gravity.CENTER);
        this.setHorizontalSpacing(spacing);
        this.setVerticalSpacing(verticalSpacing);
        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        this.setColumnWidth(columnWidth);
    	this.setNumColumns(GridView.AUTO_FIT);
    	this.setBackgroundColor(Color.TRANSPARENT);
    	this.setVerticalScrollBarEnabled(false);
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every move event is consumed here, so the grid never scrolls. Down and up still reach
		// the base class, so taps keep working.
		if (event.getAction() == MotionEvent.ACTION_MOVE) return true;
    	return super.dispatchTouchEvent(event);
	}

	public int getNumberColumns(){
		// Computes floor((width - left - right + spacing) / (columnWidth + spacing)). For example,
		// with a 1080 px display, zero side padding, 30 px spacing and 234 px columns, (1080 + 30)
		// / 264 = 4.
		return (((WindowManager)context.getSystemService("window")).getDefaultDisplay().getWidth() - this.paddingLeft - this.paddingRight + this.spacing) / (this.columnWidth + this.spacing);
	}
}
