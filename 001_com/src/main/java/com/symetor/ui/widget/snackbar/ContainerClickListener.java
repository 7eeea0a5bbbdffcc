/*
 * A click listener created with, and holding, the SnackBarViewContainer whose clicks it handles.
 */
package com.symetor.ui.widget.snackbar;

import android.view.View;

import com.edog.ELibrary;

class ContainerClickListener implements View.OnClickListener {
	final SnackBarViewContainer container;

	static{
		ELibrary.getLibrary().i1("MjY4NDM3NzIx");
	}

	ContainerClickListener(SnackBarViewContainer container){
		this.container = container;
	}
	
	@Override
	public void onClick(View v) {
	}
}
