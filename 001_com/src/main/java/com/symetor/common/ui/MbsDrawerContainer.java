/*
 * FrameLayout subclass that keeps state for a draggable drawer: content and drawer views, the drag
 * start, current and last offsets, offset bounds, an enabled flag and a fling threshold. A Handler
 * created with the view delivers messages on the looper of the thread that built it.
 */
package com.symetor.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.edog.ELibrary;

public class MbsDrawerContainer extends FrameLayout {

	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzg2");
	}
	
	private View contentView;
	private View drawerView;
	private int startY;
	private boolean isOpening = false;
	private boolean isDragging = false;
	private int width;
	
	private int offset = 0;

	private boolean enabled = true;
	
	private int maxOffset;
	private int minOffset;
	/**
	 * Defaults to 60. The constructor replaces it with an eighth of width only when width is
	 * positive, e.g. width 480 gives 480 / 8 = 60.
	 */
	private int flingDistance = 60;
	private int lastOffset = 0;
	private int startOffset = 0;

	public MbsDrawerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (width > 0) flingDistance = width / 8;
	}

	@Override
    public void onLayout(boolean changed, int l, int t, int r, int b){
	}
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

	}
	
	private void reset(){

	}
	
	/**
	 * Handler's no-argument constructor binds it to the constructing thread's looper, normally the
	 * UI thread for a view.
	 */
	private Handler messageHandler = new Handler() {
		static {
			ELibrary.getLibrary().i1("MjY4NDM2Nzg1");
		}

		@Override
		public void handleMessage(Message msg) {
		}
	};
	
}
