package com.symetor.transfer.interbankfundcollection;

import com.symetor.biz.transfer.TransferSelector;
import com.edog.ELibrary;

class WeekdaySelectedListener implements TransferSelector.ItemSelectedListener {
	/**
	 * This is the enclosing instance that owns this result callback.
	 */
	final CollectionModel outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njc5");
	}

	WeekdaySelectedListener(CollectionModel enclosing) {
		outer = enclosing;
	}

	/**
	 * The chosen day text and its data element are delivered by TransferSelector.
	 */
	@Override
	public void onItemSelected(String title, Object obj) {
		outer.setPeriodDay(title);
	}
}
