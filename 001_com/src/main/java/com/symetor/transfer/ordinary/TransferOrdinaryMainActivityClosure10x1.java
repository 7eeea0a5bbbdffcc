package com.symetor.transfer.ordinary;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button listener that keeps the outer listener object it was created from.
 */
class TransferOrdinaryMainActivityClosure10x1
    implements DialogButtonListener
{

    final TransferOrdinaryMainActivity parent;
    public void onDialogButtonClicked(Dialog dialog)
    {
    }

    							    static {
							        // Runs once when the class is first loaded, before any
							        // instance exists.
							        ELibrary.getLibrary().i1("MjY4NDM3Njkx");
							    }
    TransferOrdinaryMainActivityClosure10x1(TransferOrdinaryMainActivity parent)
    {
        super();
        this.parent = parent;
    }

}
