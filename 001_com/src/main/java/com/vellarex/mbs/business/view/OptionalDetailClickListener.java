/*
 * Click handler bound to one OptionalDetailView, held in a final field so a click can act on that
 * detail screen.
 */
package com.vellarex.mbs.business.view;

import android.view.View;

import com.edog.ELibrary;

class OptionalDetailClickListener implements View.OnClickListener {

	final OptionalDetailView owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODQ3");
	}

	OptionalDetailClickListener(OptionalDetailView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {

	}

}
