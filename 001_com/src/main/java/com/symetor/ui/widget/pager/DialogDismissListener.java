/*
 * A dialog dismiss listener holding the PrefsEditor and Activity given at construction. It is
 * final and package-private, so only code in this package can create it.
 */
package com.symetor.ui.widget.pager;

import android.app.Activity;
import android.content.DialogInterface;

import com.symetor.common.prefs.PrefsEditor;
import com.edog.ELibrary;

final class DialogDismissListener implements DialogInterface.OnDismissListener{

    final PrefsEditor callback;
    final Activity activity;

    static{
        // Runs once at class initialization, passing a fixed string to the library's i1 call.
        ELibrary.getLibrary().i1("MjY4NDM3NzE1");
    }

    DialogDismissListener(PrefsEditor spCallback, Activity activity){
        this.callback = spCallback;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
