/*
 * Runnable that pairs an AACollectionNoticeActivityClosure4x1 task with a Bitmap fixed at
 * construction. From it, the task's package-private final url and imageView fields give the source
 * URL and the target view.
 */
package com.symetor.aapay;

import android.graphics.Bitmap;

import com.edog.ELibrary;

class AACollectionNoticeActivityClosure4x1x1 implements Runnable {
    @Override
    public void run() {}
    final Bitmap bitmap;
    final AACollectionNoticeActivityClosure4x1 task;
    // Hands this class to ELibrary at load time
    static {
        ELibrary.getLibrary().i1("NTY=");
    }
    AACollectionNoticeActivityClosure4x1x1(AACollectionNoticeActivityClosure4x1 task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }
}
