/*
 * Turns a URL string into a Drawable for a Context, either through the instance method that also
 * takes an ImageRequest or through the static two-argument form.
 */
package com.symetor.pay.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.edog.ELibrary;

public final class ImageResolver {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDAz");
    }
    
    /**
     * The instance has no fields of its own; LoaderThread and ResultHandler each keep a reference
     * to the resolver they serve.
     */
    public ImageResolver()
  	{
  	}

  	public final Drawable loadDrawable(final Context context, final String url, final ImageRequest request)
  	{
  		return null;
  	}

  	public static Drawable loadDrawable(final Context context, final String url)
  	{
  		return null;
  	}
}
