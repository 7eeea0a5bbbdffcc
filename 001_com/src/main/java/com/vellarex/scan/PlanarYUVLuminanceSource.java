/*
 * A ZXing luminance source over a window of a camera frame whose first dataWidth*dataHeight bytes
 * are the luminance plane, stored one byte per pixel, row after row. The window starts at (left,
 * top) and is width by height. getMatrix, getRow and renderCroppedBitmap each map window
 * coordinates into the buffer as (top + y) * dataWidth + left + x. The buffer is kept by
 * reference, and the optional mirroring rewrites it in place.
 */
package com.vellarex.scan;

import android.graphics.Bitmap;

import com.edog.ELibrary;
import com.google.zxing.LuminanceSource;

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
        // Only the far edges are checked. For example, left 100 with width 600 fails against a
        // 640-wide frame.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        if (reverseHorizontal) {
            // This changes the caller's array, so any other reader of the same frame sees mirrored
            // rows.
            this.reverseHorizontal(width, height);
        }
    }

    /**
     * The luminance of the whole crop, row after row.
     */
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        // The crop check forces left and top to zero here, so the backing array itself is returned
        // rather than a copy.
        if (width == dataWidth && height == dataHeight) {
            return yuvData;
        }
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            // For example, with dataWidth 640, left 100 and top 50, window row 2 starts at
            // 52*640+100 = 33380.
            System.arraycopy(yuvData, (top + y) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }

    /**
     * One row of the crop; row is reused when it is big enough.
     */
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A longer row is reused as it is, and its bytes past width keep their old values.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(yuvData, (top + y) * dataWidth + left, row, 0, width);
        return row;
    }

    public boolean isCropSupported() {
        return true;
    }

    /**
     * The crop as a grey picture.
     */
    public Bitmap renderCroppedBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int inputOffset = (top + y) * dataWidth + left;
            for (int x = 0; x < width; x++) {
                int grey = yuvData[inputOffset + x] & 0xff;
                // Multiplying by 0x010101 copies the grey byte into red, green and blue, and the
                // top byte sets full alpha; grey 0x80 gives 0xFF808080.
                pixels[y * width + x] = 0xFF000000 | (grey * 0x00010101);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Mirrors the crop's rows in place.
     */
    private void reverseHorizontal(int width, int height) {
        for (int y = 0, rowStart = top * dataWidth + left; y < height; y++, rowStart += dataWidth) {
            // For width 5 the swaps are 0 with 4 and 1 with 3; the centre pixel stays put because
            // x1 stops at middle.
            int middle = rowStart + width / 2;
            for (int x1 = rowStart, x2 = rowStart + width - 1; x1 < middle; x1++, x2--) {
                byte temp = yuvData[x1];
                yuvData[x1] = yuvData[x2];
                yuvData[x2] = temp;
            }
        }
    }
}
