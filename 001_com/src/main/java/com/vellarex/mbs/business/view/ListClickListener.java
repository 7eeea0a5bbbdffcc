/*
 * Click handler bound to one OptionalDetailListView, kept in a final field so a click can act on
 * that list screen.
 */
package com.vellarex.mbs.business.view;

import android.view.View;

import com.edog.ELibrary;

class ListClickListener implements View.OnClickListener {

	final OptionalDetailListView owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODUy");
	}

	ListClickListener(OptionalDetailListView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
