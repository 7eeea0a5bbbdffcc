/*
 * Lets a listener react to taps on the right compound drawable of an EditText. onTouchEvent checks
 * each finger release against the drawable's area at the right edge, then either reports the tap
 * or passes the event on to normal EditText handling.
 */
package com.symetor.aapay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class DrawableClickEditText extends EditText {
	private DrawableRightClickListener listener;
	
	public interface DrawableRightClickListener{
		public void onDrawableRightClick(View view);
	}
	
	/**
	 * Indexes into the array from getCompoundDrawables, which is ordered left, top, right, bottom.
	 */
	final int  indexLeft = 0,indexTop = 1,indexRight = 2,indexBottom = 3;
	
	public DrawableClickEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public DrawableClickEditText(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public DrawableClickEditText(Context context){
		super(context);
	}
	public void setDrawableRightListener(DrawableRightClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
			if(listener != null){
				Drawable rigth = this.getCompoundDrawables()[indexRight];
				if(rigth != null){
					// Compares the view-local X with the view's width, so the hit test holds
					// wherever the view sits on screen.
					if(event.getX() >= getWidth() - rigth.getBounds().width() - this.getPaddingRight()){
	     				// With a width of 300, a 40-pixel drawable and 10 pixels of right padding,
	     				// releases at x 250 or more reach the listener; returning true keeps this
	     				// release from the EditText's own handling.
	     				listener.onDrawableRightClick(this);
	     				return true;
	     			}
				}
	     	}
		}
		// All other events, and any release with no listener, no right drawable or outside its
		// area, get the standard behaviour.
		return super.onTouchEvent(event);
	}
}
