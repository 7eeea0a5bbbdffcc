package com.symetor.common.ui.edittext;

import com.edog.ELibrary;

/**
 * Ready listener that keeps a reference to an EditTextGroupWatcher; onReady ignores the state.
 */
class AClosure implements MbsListeneredEditTextV2.MbsOnReadyListener {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODY4");}
    final EditTextGroupWatcher watcher;


    AClosure(EditTextGroupWatcher watcher) {
        this.watcher = watcher;
    }
 public void onReady(boolean isReady) {}

}
