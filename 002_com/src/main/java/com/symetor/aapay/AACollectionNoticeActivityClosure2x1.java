/*
 * Click listener tied to one AACollectionNoticeActivityClosure2 handler. Through that handler's
 * final activity field it reaches the screen the handler was built for.
 */
package com.symetor.aapay;

import android.view.View;

import com.edog.ELibrary;

class AACollectionNoticeActivityClosure2x1 implements View.OnClickListener {
    @Override
    public void onClick(View v) {}
    final AACollectionNoticeActivityClosure2 handler;
    // Hands this class to ELibrary at load time
    static {
        ELibrary.getLibrary().i1("NTM=");
    }
    AACollectionNoticeActivityClosure2x1(AACollectionNoticeActivityClosure2 handler) {
        this.handler = handler;
    }
}
