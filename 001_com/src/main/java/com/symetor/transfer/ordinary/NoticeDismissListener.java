package com.symetor.transfer.ordinary;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button listener that keeps the outer listener object it was created from.
 */
class NoticeDismissListener
    implements DialogButtonListener
{

    final TransferOrdinaryConfirmActivity parent;

			    static {
			        // Runs once when the class is first loaded, before any instance exists.
			        ELibrary.getLibrary().i1("MjY4NDM3Njkw");
			    }
    NoticeDismissListener(TransferOrdinaryConfirmActivity parent)
    {
        super();
        this.parent = parent;
    }


    public void onDialogButtonClicked(Dialog dialog)
    {
        dialog.dismiss();
    }

}
