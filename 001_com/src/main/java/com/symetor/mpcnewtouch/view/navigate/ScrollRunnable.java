/*
 * Wraps an Android Scroller and is tied to one FixedIndicatorView. The Scroller is built from that
 * view's context and the runnable's own interpolator. The duration field starts at 20. As a
 * Runnable it can be posted to drive scroll steps, and startScroll, the state queries and abort
 * make up its control interface.
 */
package com.symetor.mpcnewtouch.view.navigate;

import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.edog.ELibrary;

class ScrollRunnable implements Runnable
{
	final FixedIndicatorView view;
	private int duration;
	private final Interpolator interpolator;
	private Scroller scroller;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3MTI4");
	}

	public ScrollRunnable(FixedIndicatorView indicatorView)
	{	
		view = indicatorView;
		duration = 20;
		interpolator =new Interpolator() 
		{
			static {
				ELibrary.getLibrary().i1("MjY4NDM3MTI3");
			}

			@Override
			public float getInterpolation(float input)
	    	{
				return 0;
	    	}
		};
		// The interpolator has to be assigned before this line because the Scroller takes it at
		// construction. The view must already be non-null, since its context is read here.
		scroller = new Scroller(view.getContext() , interpolator);
	}

	public void startScroll(int destination, int offset, int currentDuration)
	{
	}

	public boolean isFinished()
	{
		return false;
	}

	public boolean isScrolling()
	{	
		return false;
	}

	public int getCurrentOffset()
	{
		return 0;
	}

	public void abort()
	{
	}

	@Override
	public void run()
	{	
	}


}
