/*
 * LinearLayout subclass adding integer index and title properties. It has the three standard View
 * constructors, so it can be created from code or inflated from XML, with or without a default
 * style.
 */
package com.vellarex.mobilepayment.ysh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.edog.ELibrary;

public class LifeServiceButton extends LinearLayout {

	public LifeServiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LifeServiceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LifeServiceButton(Context context) {
		super(context);
	}

	public int getIndex() {
		return 0;
	}

	public void setIndex(int index) {
	}

	public int getTitle() {
		return 0;
	}

	public void setTitle(int title) {
	}

	/**
	 * Both fields start at -1 until set.
	 */
	private int index = -1;
	private int title = -1;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4OTU2");
	}
}
