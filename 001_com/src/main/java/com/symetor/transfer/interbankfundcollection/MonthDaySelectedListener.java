package com.symetor.transfer.interbankfundcollection;

import com.symetor.biz.transfer.TransferSelector;
import com.edog.ELibrary;

class MonthDaySelectedListener implements TransferSelector.ItemSelectedListener {
	/**
	 * This is the enclosing instance, the same type as in WeekdaySelectedListener.
	 */
	final CollectionModel outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njgw");
	}

	MonthDaySelectedListener(CollectionModel enclosing) {
		outer = enclosing;
	}

	/**
	 * The chosen day text and its data element are delivered by TransferSelector.
	 */
	@Override
	public void onItemSelected(String title, Object params) {
		outer.setPeriodDay(title);
	}
}
