package com.symetor.transfer.ordinary;

import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;

/**
 * Item click listener that keeps the outer listener object it was created from.
 */
class TransferOrdinaryChooseCityActivityClosure1x1
    implements AdapterView.OnItemClickListener
{

    final TransferOrdinaryChooseCityActivity parent;

	static {
	    // Runs once when the class is first loaded, before any instance exists.
	    ELibrary.getLibrary().i1("MjY4NDM3Njg1");
	}
    TransferOrdinaryChooseCityActivityClosure1x1(TransferOrdinaryChooseCityActivity parent)
    {
        super();
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
    }

}
