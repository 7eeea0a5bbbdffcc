package com.symetor.transfer.ordinary;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener that keeps the outer listener object it was created from.
 */
class TitleBackClickListener
    implements android.view.View.OnClickListener
{

    final TransferOrdinaryConfirmActivity parent;

					    static {
					        // Runs once when the class is first loaded, before any instance
					        // exists.
					        ELibrary.getLibrary().i1("MjY4NDM3Njg3");
					    }
    TitleBackClickListener(TransferOrdinaryConfirmActivity parent)
    {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(View view)
    {
        TransferOrdinaryConfirmActivity.closeWithResult(parent);
    }
}
