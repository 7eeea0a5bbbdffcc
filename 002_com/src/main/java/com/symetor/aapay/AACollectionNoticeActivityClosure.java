/*
 * Click listener bound at construction to one AACollectionNoticeActivity, which it keeps in a
 * final field, so each instance serves only that screen.
 */
package com.symetor.aapay;

import android.view.View;

import com.edog.ELibrary;

class AACollectionNoticeActivityClosure implements View.OnClickListener {
    @Override
    public void onClick(View v) {}
    final AACollectionNoticeActivity activity;
    // Hands this class to ELibrary at load time
    static {
        ELibrary.getLibrary().i1("NTI=");
    }
    AACollectionNoticeActivityClosure(AACollectionNoticeActivity activity) {
        this.activity = activity;
    }
}
