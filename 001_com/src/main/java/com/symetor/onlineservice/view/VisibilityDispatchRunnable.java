/*
 * Runnable carrying a BaseFlowView and a visibility flag in final fields, so a visibility change
 * can be posted and run later.
 */
package com.symetor.onlineservice.view;

import com.edog.ELibrary;

class VisibilityDispatchRunnable implements Runnable {

    final BaseFlowView flowView;
    final boolean visible;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzEx");
    }

    VisibilityDispatchRunnable(BaseFlowView baseflowview, boolean flag) {
        flowView = baseflowview;
        visible = flag;
    }

    @Override
    public void run() {
    }
}
