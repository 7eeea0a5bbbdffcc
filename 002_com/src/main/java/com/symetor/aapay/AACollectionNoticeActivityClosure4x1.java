/*
 * Runnable that carries one image request: the adapter that created it, the image URL and the
 * target ImageView. All three are fixed at construction, so each instance describes one URL paired
 * with one view. AACollectionNoticeActivityClosure4x1x1 takes it as its task.
 */
package com.symetor.aapay;

import android.widget.ImageView;

import com.edog.ELibrary;

class AACollectionNoticeActivityClosure4x1 implements Runnable {
    @Override
    public void run() {}
    final AACollectionNoticeActivityClosure4 adapter;
    final String url;
    final ImageView imageView;
    // Hands this class to ELibrary at load time
    static {
        ELibrary.getLibrary().i1("NTc=");
    }
    AACollectionNoticeActivityClosure4x1(AACollectionNoticeActivityClosure4 adapter, String url, ImageView imageView) {
        this.adapter = adapter;
        this.url = url;
        this.imageView = imageView;
    }
}
