/*
 * A dedicated looper thread that owns the DecodeHandler. The constructor assembles the ZXing
 * decode hints. run prepares a looper, creates the handler on this thread, and then loops until
 * that handler quits it. getHandler lets other threads wait until the handler exists.
 */
package com.vellarex.scan;

import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread
extends Thread {
    private final ScanCaptureActivity activity;
    private Handler handler;
    private final CountDownLatch handlerInitLatch;
    private final Map<DecodeHintType, Object> hints;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTYy");
    }

    DecodeThread(ScanCaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback resultPointCallback) {
        this.activity = activity;
        this.handlerInitLatch = new CountDownLatch(1);
        this.hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // A null or empty format list falls back to the one-dimensional, QR and Data Matrix groups
        // combined.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(BarcodeFormatGroups.oneDFormats);
            decodeFormats.addAll(BarcodeFormatGroups.qrFormats);
            decodeFormats.addAll(BarcodeFormatGroups.dataMatrixFormats);
        }
        this.hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            this.hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    Handler getHandler() {
        try {
            // Blocks until run has counted the latch down; if the waiting thread is interrupted,
            // the wait ends early and null can be returned.
            this.handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // the handler is set before the latch opens
        }
        return this.handler;
    }

    @Override
    public void run() {
        // Must come before the handler is built, because a Handler binds to the looper of the
        // thread that creates it.
        Looper.prepare();
        this.handler = new DecodeHandler(this.activity, this.hints);
        // The latch opens only after the field is assigned, so a caller released by it always gets
        // the handler.
        this.handlerInitLatch.countDown();
        // Blocks here until DecodeHandler calls quit on this looper.
        Looper.loop();
    }
}
