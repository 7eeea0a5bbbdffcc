/*
 * Loads images from the classpath under /assets/ and caches each decoded Bitmap by file name in a
 * static map, so later requests skip decoding. getDrawableByName wraps the cached bitmap in a new
 * Drawable on every call. It picks a nine-patch drawable when the bitmap carries a valid
 * nine-patch chunk. loadImage warms the cache with the keypad images and prints the elapsed
 * milliseconds.
 */
package com.symetor.keyboard.keys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ResourceUtil {
    /**
     * Instance used only to reach this class's getResourceAsStream.
     */
    private static final ResourceUtil mResObj = new ResourceUtil();

    // 缓存已加载资源
    private static HashMap<String, Bitmap> mResCatch = new HashMap<String, Bitmap>();

    /**
     * Run before building keyboards so their first layout does not decode images. A file that
     * fails to load is simply not cached.
     */
    public static void loadImage() {
        long startTime = System.currentTimeMillis();
        getDrawableByName("logo.png");
        getDrawableByName("key_blank_normal.png");
        getDrawableByName("key_blank_pressed.png");
        getDrawableByName("key_cancel_normal.png");
        getDrawableByName("key_cancel_pressed.png");
        getDrawableByName("key_char_normal.png");
        getDrawableByName("key_char_pressed.png");
        getDrawableByName("key_complete_normal.png");
        getDrawableByName("key_dig_digit_clicked.png");
        getDrawableByName("key_dig_digit_normal.png");
        getDrawableByName("key_dig_digit_small_clicked.png");
        getDrawableByName("key_dig_digit_small_normal.png");
        getDrawableByName("key_dig_space_clicked.png");
        getDrawableByName("key_dig_space_normal.png");
        getDrawableByName("key_popup_bg.png");
        getDrawableByName("key_switch_caps.png");
        getDrawableByName("key_switch_imm_normal.png");
        getDrawableByName("key_switch_imm_pressed.png");
        getDrawableByName("key_switch_low.png");
        getDrawableByName("key_to_other_clicked.png");
        getDrawableByName("key_to_other_normal.png");
        getDrawableByName("keyboard_bg_down.png");
        getDrawableByName("keyboard_bg_up.png");
        long endTime = System.currentTimeMillis();
        System.out.println("加载时间：" + (endTime - startTime));
    }

    public static Drawable getDrawableByName(String imgName) {
        Bitmap saleImage = mResCatch.get(imgName);
        Drawable drawable = null;
        // Null or empty names return null without touching the cache.
        if (!TextUtils.isEmpty(imgName)) {
            if (saleImage == null) {
                // A missing asset gives a null stream, and decodeStream then yields null, which is
                // handled below.
                InputStream is = mResObj.getClass().getResourceAsStream("/assets/" + imgName);
                try {
                    saleImage = BitmapFactory.decodeStream(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // Failures are not cached, so the next call with the same name retries the load.
                if (saleImage == null) {
                    return null;
                }

                mResCatch.put(imgName, saleImage);
            }

            // Each call builds a fresh Drawable around the shared Bitmap, so per-drawable state
            // such as bounds is not shared between keys.
            byte[] chunk = saleImage.getNinePatchChunk();
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                // The empty Rect gives zero padding.
                drawable = new NinePatchDrawable(saleImage, chunk, new Rect(), imgName);
            } else {
                drawable = new BitmapDrawable(saleImage);
            }

        }

        return drawable;
    }

}
