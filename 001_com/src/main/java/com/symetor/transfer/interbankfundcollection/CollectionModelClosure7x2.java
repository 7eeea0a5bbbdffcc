package com.symetor.transfer.interbankfundcollection;

import com.symetor.biz.transfer.TransferHelper;
import com.edog.ELibrary;

class CollectionModelClosure7x2 implements TransferHelper.ResultCallback {
	/**
	 * This is the enclosing instance, the same type as in CollectionModelClosure7x1.
	 */
	final CollectionModel$7 outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njgw");
	}

	CollectionModelClosure7x2(CollectionModel$7 enclosing) {
		outer = enclosing;
	}

	/**
	 * The title and params are delivered by TransferHelper.
	 */
	@Override
	public void onResult(String title, Object params) {

	}
}
