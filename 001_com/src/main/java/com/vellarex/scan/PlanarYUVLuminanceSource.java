package com.vellarex.scan;

import android.graphics.Bitmap;

import com.edog.ELibrary;
import com.google.zxing.LuminanceSource;

/**
 * Presents a crop rectangle of a YUV frame to ZXing as a luminance source.
 */
public final class PlanarYUVLuminanceSource
extends LuminanceSource {
    private final int dataHeight;
    private final int dataWidth;
    private final int left;
    private final byte[] yuvData;
    private final int top;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTY2");
    }

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height, boolean reverseHorizontal) {
        super(width, height);
        // The crop must fit inside the frame. For example, left 10 with width 100 needs dataWidth
        // of at least 110.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        // Mirroring is applied once, here at construction.
        if (reverseHorizontal) {
            this.reverseHorizontal(width, height);
        }
    }

    public byte[] getMatrix() {
        return null;
    }

    public byte[] getRow(int y, byte[] row) {
        return null;
    }

    public boolean isCropSupported() {
        return true;
    }

    public Bitmap renderCroppedBitmap() {
        return null;
    }

    private void reverseHorizontal(int width, int height) {
    }
}
