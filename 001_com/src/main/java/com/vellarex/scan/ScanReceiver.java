/*
 * A broadcast receiver that keeps the InactivityTimer passed to its constructor; its static
 * initializer makes one ELibrary call on first load.
 */
package com.vellarex.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.edog.ELibrary;

final class ScanReceiver
extends BroadcastReceiver {
    final InactivityTimer owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTY1");
    }

    ScanReceiver(InactivityTimer inactivityTimer) {
        this.owner = inactivityTimer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
