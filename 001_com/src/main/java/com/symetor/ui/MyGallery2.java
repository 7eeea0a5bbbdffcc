package com.symetor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.edog.ELibrary;

/**
 * Gallery variant that ignores flings.
 */
public class MyGallery2 extends Gallery {

	static {
		// Runs once when the class is first loaded, before any instance exists.
		ELibrary.getLibrary().i1("MjY4NDM3Njk5");
	}

	public MyGallery2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning false without calling super skips Gallery's fling, so a fast swipe does not
		// carry it across several items.
		return false;
	}
	
	private boolean handleScroll(MotionEvent source, MotionEvent start) {
	    return false;
	 }

}
