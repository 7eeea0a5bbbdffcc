/*
 * Process-wide memory layer in front of PictureCache. Full-size bitmaps are held through soft
 * references keyed by the caller's path. A miss, or a reference the garbage collector has cleared,
 * falls back to PictureCache.getPicture, which decodes the stored file from disk.
 */
package com.symetor.onlineservice.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapMemoryCache {

	private static final String			TAG							= BitmapMemoryCache.class.getSimpleName();

	private static BitmapMemoryCache	instance					= null;

	public final Map<String, SoftReference<Bitmap>>			bitmaps						= new HashMap<String, SoftReference<Bitmap>>();

	
	private BitmapMemoryCache(){
		
	}
	
	public static synchronized BitmapMemoryCache getInstance() {
		if (BitmapMemoryCache.instance == null) {
			BitmapMemoryCache.instance = new BitmapMemoryCache();
		}
		return BitmapMemoryCache.instance;
	}
	
	/**
	 * Returns the softly held bitmap while it survives. Otherwise it asks PictureCache for the
	 * real-size picture, which is null on failure with no placeholder, and caches only a non-null
	 * result under the same key. PictureCache.init must have run first so the picture folder is
	 * known.
	 */
	public Bitmap getBitmap(String key){
		Bitmap bitmap = null;
		
		SoftReference<Bitmap> sr = this.bitmaps.get(key);
		if ((sr != null) && (sr.get() != null)) {
			bitmap = sr.get();
		}else{
			bitmap=PictureCache.getInstance().getPicture(key, true);
			if (bitmap != null) {
				this.bitmaps.put(key, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}
}
