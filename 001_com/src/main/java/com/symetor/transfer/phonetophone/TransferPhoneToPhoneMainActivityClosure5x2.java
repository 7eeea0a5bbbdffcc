package com.symetor.transfer.phonetophone;

import android.app.Dialog;
import android.content.Intent;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button listener that keeps its outer listener, a message and an intent, all fixed when
 * the dialog is built.
 */
class TransferPhoneToPhoneMainActivityClosure5x2
    implements DialogButtonListener
{

    final Intent intent;
    final String message;
    final TransferPhoneToPhoneMainActivity parent;

    							    static {
							        // Runs once when the class is first loaded, before any
							        // instance exists.
							        ELibrary.getLibrary().i1("MjY4NDM3Njk1");
							    }

    /**
     * Unlike its siblings, this constructor takes three values; the argument order is parent,
     * message, intent.
     */
    TransferPhoneToPhoneMainActivityClosure5x2(TransferPhoneToPhoneMainActivity parent, String message, Intent intent)
    {
        this.parent = parent;
        this.message = message;
        this.intent = intent;
    }

    public void onDialogButtonClicked(Dialog dialog)
    {
    }

}
