/*
 * Runs barcode decoding on the thread whose looper it is bound to. A decode message carries a
 * camera frame in obj, with its width in arg1 and its height in arg2. The frame's luminance is
 * rotated a quarter turn, cropped through the activity's camera manager, and handed to a ZXing
 * MultiFormatReader set up with the given hints. The outcome goes back to the activity's capture
 * handler as decode_succeeded, with the result and a cropped bitmap, or as decode_failed. A quit
 * message stops the looper, and every later message is ignored.
 */
package com.vellarex.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.common.log.Logger;
import com.brinolin.main.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

final class DecodeHandler
extends Handler {
    private static final String TAG = DecodeHandler.class.getSimpleName();
    private final ScanCaptureActivity activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    /**
     * Cleared by the quit message; once it is false, handleMessage drops every message, including
     * late decode requests.
     */
    private boolean running = true;

    DecodeHandler(ScanCaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    private void decodeFrame(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Result rawResult = null;
        // rotate the frame by 90 degrees so that portrait barcodes can be read
        byte[] rotatedData = new byte[data.length];
        // Pixel (x, y) moves to row x, column height-1-y of an image that is height wide and width
        // tall. For example, with width 4 and height 3, pixel (1, 0) lands at index 1*3+2 = 5.
        // Only the first width*height bytes are read, and the rest of rotatedData stays zero.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[y * width + x];
            }
        }
        // Width and height are passed swapped because the rotated image is height pixels wide.
        PlanarYUVLuminanceSource source = this.activity.getCameraManager().buildLuminanceSource(rotatedData, height, width);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = this.multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // no barcode found in this frame
            } finally {
                // Clears the reader's internal state after every attempt, whether or not a code
                // was found, so the next frame starts fresh.
                this.multiFormatReader.reset();
            }
        }
        Handler handler = this.activity.getCaptureHandler();
        // rawResult can be non-null only when source was non-null, so renderCroppedBitmap below
        // always has a source.
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Logger.debug(TAG + "Found barcode in " + (end - start) + " ms");
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                bundle.putParcelable("barcode_bitmap", source.renderCroppedBitmap());
                message.setData(bundle);
                message.sendToTarget();
            }
        } else if (handler != null) {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (this.running) {
            if (message.what == R.id.decode) {
                this.decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == R.id.quit) {
                this.running = false;
                Looper.myLooper().quit();
            }
        }
    }
}
