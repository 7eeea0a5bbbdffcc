package net.tsz.afinal.b.b;

import android.graphics.Bitmap;
import android.view.View;

import net.tsz.afinal.b.a.d;

/**
 * Stands in for the afinal library's bitmap displayer callback (library not served on Maven
 * Central; obfuscated name as the app uses it): a(view, bitmap) when loading failed (bitmap is the
 * loading image, may be null), a(view, bitmap, config) when the loaded bitmap was shown.
 */
public interface a_2 {

	void a(View view, Bitmap bitmap);

	void a(View view, Bitmap bitmap, d config);
}
