/*
 * A click listener holding the SnackBarViewContainer and the LinearLayout given at construction,
 * for use when a click arrives.
 */
package com.symetor.ui.widget.snackbar;

import android.view.View;
import android.widget.LinearLayout;

import com.edog.ELibrary;

class LayoutClickListener implements View.OnClickListener {
	final SnackBarViewContainer container;
	final LinearLayout layout;

	static{
		ELibrary.getLibrary().i1("MjY4NDM3NzIw");
	}

	LayoutClickListener(SnackBarViewContainer container,LinearLayout layout){
		this.container = container;
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
	}

}
