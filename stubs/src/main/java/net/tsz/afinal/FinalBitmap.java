package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.b.a.d;

/**
 * Stands in for the afinal library's FinalBitmap (library not served on Maven Central).
 * display() loads the image at a uri (http(s) address, file:// uri or file path) on a worker
 * thread, decodes it (scaled down to the requested size, if one is given), keeps it in a small
 * memory cache and shows it on the main thread: an ImageView gets it as its image, any other view
 * as its background. The bytes come from the downloader set with a(downloader) when it returns
 * any, else from the uri itself. The displayer set with a(displayer) is told of each result.
 */
public class FinalBitmap {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
	private net.tsz.afinal.b.c.a_2 downloader;
	private net.tsz.afinal.b.b.a_2 displayer;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap a(net.tsz.afinal.b.c.a_2 downloader) {
		this.downloader = downloader;
		return this;
	}

	public FinalBitmap a(net.tsz.afinal.b.b.a_2 displayer) {
		this.displayer = displayer;
		return this;
	}

	public void display(View view, String uri) {
		display(view, uri, null, 0, 0);
	}

	public void display(View view, String uri, Bitmap loadingBitmap) {
		display(view, uri, loadingBitmap, 0, 0);
	}

	public void display(View view, String uri, int width, int height) {
		display(view, uri, null, width, height);
	}

	private void display(final View view, final String uri, final Bitmap loadingBitmap, final int width, final int height) {
		if (view == null || uri == null || uri.length() == 0) {
			return;
		}
		final String key = uri + "#" + width + "x" + height;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			show(view, cached);
			return;
		}
		if (loadingBitmap != null) {
			setBitmap(view, loadingBitmap);
		}
		view.setTag(key);
		final net.tsz.afinal.b.c.a_2 loader = downloader;
		new Thread("FinalBitmap") {
			@Override
			public void run() {
				final Bitmap bitmap = decode(load(loader, uri), width, height);
				if (bitmap != null) {
					cache.put(key, bitmap);
				}
				mainHandler.post(new Runnable() {
					public void run() {
						if (!key.equals(view.getTag())) {
							return;
						}
						if (bitmap != null) {
							show(view, bitmap);
						} else if (displayer != null) {
							displayer.a(view, loadingBitmap);
						}
					}
				});
			}
		}.start();
	}

	private void show(View view, Bitmap bitmap) {
		setBitmap(view, bitmap);
		if (displayer != null) {
			displayer.a(view, bitmap, new d(bitmap.getWidth(), bitmap.getHeight()));
		}
	}

	private void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private static byte[] load(net.tsz.afinal.b.c.a_2 loader, String uri) {
		if (loader != null) {
			try {
				byte[] bytes = loader.a(uri);
				if (bytes != null && bytes.length > 0) {
					return bytes;
				}
			} catch (RuntimeException e) {
				// the downloader could not give the bytes: read the uri itself
			}
		}
		InputStream in = null;
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				in = conn.getInputStream();
			} else {
				in = new FileInputStream(new File(uri.startsWith("file://") ? uri.substring(7) : uri));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	private static Bitmap decode(byte[] bytes, int width, int height) {
		if (bytes == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
}
