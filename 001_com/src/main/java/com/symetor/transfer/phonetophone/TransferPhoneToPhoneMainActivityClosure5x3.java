package com.symetor.transfer.phonetophone;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button listener that keeps the outer listener object it was created from.
 */
class TransferPhoneToPhoneMainActivityClosure5x3
    implements DialogButtonListener
{

    final TransferPhoneToPhoneMainActivity parent;

							    static {
							        // Runs once when the class is first loaded, before any
							        // instance exists.
							        ELibrary.getLibrary().i1("MjY4NDM3Njk2");
							    }
    TransferPhoneToPhoneMainActivityClosure5x3(TransferPhoneToPhoneMainActivity parent)
    {
        super();
        this.parent = parent;
    }

    public void onDialogButtonClicked(Dialog dialog)
    {
    }

}
