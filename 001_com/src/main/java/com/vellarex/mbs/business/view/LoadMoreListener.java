/*
 * Load-more callback for an NTPullUpListView, bound to one OptionalDetailView so onLoadMore can
 * act on that view's paged list.
 */
package com.vellarex.mbs.business.view;

import com.edog.ELibrary;
import com.solvodor.framework.view.NTPullUpListView;

class LoadMoreListener implements NTPullUpListView.LoadMoreListener {

	final OptionalDetailView owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODQ2");
	}

	LoadMoreListener(OptionalDetailView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onLoadMore() {
		
	}
}
