package com.symetor.transfer.interbankfundcollection;

import com.symetor.biz.transfer.TransferHelper;
import com.edog.ELibrary;

class CollectionModelClosure7x1 implements TransferHelper.ResultCallback {
	/**
	 * This is the enclosing instance that owns this result callback.
	 */
	final CollectionModel$7 outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njc5");
	}

	CollectionModelClosure7x1(CollectionModel$7 enclosing) {
		outer = enclosing;
	}

	/**
	 * The title and result object are delivered by TransferHelper.
	 */
	@Override
	public void onResult(String title, Object obj) {

	}
}
