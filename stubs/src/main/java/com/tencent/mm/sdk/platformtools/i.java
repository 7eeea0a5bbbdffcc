package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the old WeChat SDK's obfuscated bitmap helper (not served on Maven Central):
 * a(bitmap, recycle) gives the bitmap as PNG bytes and recycles it when asked.
 */
public class i {

	public static byte[] a(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
