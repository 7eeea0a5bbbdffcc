package com.symetor.transfer.ordinary;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button listener that keeps the outer listener object it was created from.
 */
class RepeatPayCancelListener
    implements DialogButtonListener
{

    final TransferOrdinaryConfirmActivity parent;

    RepeatPayCancelListener(TransferOrdinaryConfirmActivity parent)
    {
        super();
        this.parent = parent;
    }

				    static {
				        // Runs once when the class is first loaded, before any instance exists.
				        ELibrary.getLibrary().i1("MjY4NDM3Njg4");
				    }
    public void onDialogButtonClicked(Dialog dialog)
    {
        // 取消重复转账：不进入确认页
        dialog.dismiss();
        parent.onConnOver(false);
    }

}
