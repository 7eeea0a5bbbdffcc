/*
 * Implements MbsListeneredEditTextV2's ready callback while holding a reference to an
 * EditTextGroupWatcher passed in at construction.
 */
package com.symetor.common.ui.edittext;

import com.edog.ELibrary;

class FieldReadyListener implements MbsListeneredEditTextV2.MbsOnReadyListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODY4");}
    final EditTextGroupWatcher watcher;


    FieldReadyListener(EditTextGroupWatcher watcher) {
        this.watcher = watcher;
    }
 public void onReady(boolean isReady) {}

}
