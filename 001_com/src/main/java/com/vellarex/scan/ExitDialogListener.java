/*
 * A single object that serves as a dialog cancel listener, a dialog click listener and a Runnable,
 * all bound to the Activity given at construction.
 */
package com.vellarex.scan;

import android.app.Activity;
import android.content.DialogInterface;

import com.edog.ELibrary;

public final class ExitDialogListener
implements DialogInterface.OnCancelListener,
DialogInterface.OnClickListener,
Runnable {
    private final Activity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTYz");
    }

    public ExitDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void run() {
    }
}
