package com.symetor.model;

import android.graphics.Bitmap;

/**
 * The bitmap field is package-private with no setter, so only classes in com.symetor.model can assign
 * it.
 */
public class BitmapHolder {

	Bitmap bitmap;
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
}
