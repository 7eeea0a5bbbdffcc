/*
 * A TextView with state for step-wise vertical scrolling: a stopped flag, a step of 1, an offset
 * duration of 65, its own Handler and a weak reference to a Handler. start, stop and scrollOnce
 * are its scrolling entry points. Static package accessors expose stopped, step and duration to
 * MarqueeHandler and other classes in the package.
 */
package com.symetor.ui.widget.snackbar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.edog.ELibrary;

import java.lang.ref.WeakReference;

public class VerticalMarqueeTextView extends TextView {

	private boolean stopped = false;
	private long marqueeOffsetDuration = 65;
	private int scrollStep = 1;
	private Handler scrollHandler = null;
	/**
	 * A WeakReference does not keep the Handler alive, so a Handler held only here may be
	 * collected, after which get() returns null.
	 */
	private WeakReference<Handler> handlerRef;

	static{
		ELibrary.getLibrary().i1("MjY4NDM3NzI3");
	}

	static boolean stoppedOf(VerticalMarqueeTextView view) {
		return view.stopped;
	}

	static int scrollStepOf(VerticalMarqueeTextView view) {
		return view.scrollStep;
	}

	static long marqueeOffsetDurationOf(VerticalMarqueeTextView view) {
		return view.marqueeOffsetDuration;
	}

	/**
	 * The three constructors match the standard View ones, so the view can be built in code or
	 * from XML, with or without a style.
	 */
	public VerticalMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalMarqueeTextView(Context context) {
		super(context);
	}
	
	public void setStop(boolean isStop){
	
	}

	public long getMarqueeOffsetDuration() {
		return marqueeOffsetDuration;
	}

	public void setMarqueeOffsetDuration(long marqueeOffsetDuration) {
	
	}

	public int getMarqueeOffset() {
		return 0;
	}

	public void setMarqueeOffset(int marqueeOffset) {
	
	}

	public WeakReference<Handler> getReference() {
		return null;
	}

	public void setReference(WeakReference<Handler> reference) {
	
	}

	private void scrollOnce() {
	
	}

	public void start() {
	
	}

	public void stop() {
	
	}
}
