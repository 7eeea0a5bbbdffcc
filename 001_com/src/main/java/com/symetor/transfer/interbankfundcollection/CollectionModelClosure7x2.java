package com.symetor.transfer.interbankfundcollection;

import com.symetor.biz.transfer.TransferSelector;
import com.edog.ELibrary;

class CollectionModelClosure7x2 implements TransferSelector.ItemSelectedListener {
	/**
	 * This is the enclosing instance, the same type as in CollectionModelClosure7x1.
	 */
	final CollectionModel outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njgw");
	}

	CollectionModelClosure7x2(CollectionModel enclosing) {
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
