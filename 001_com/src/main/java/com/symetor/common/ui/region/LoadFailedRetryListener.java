/*
 * Confirm-button handler for the load-failure dialog: it closes the dialog, then has the task
 * start a fresh LoadRegionTask, which shows the progress dialog and loads again.
 */
package com.symetor.common.ui.region;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class LoadFailedRetryListener implements DialogButtonListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODc5");}
    final EbsPListActivity.LoadRegionTask task;


    LoadFailedRetryListener(EbsPListActivity.LoadRegionTask task) {
        this.task = task;
    }

    public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
        task.retry();
    }

}
