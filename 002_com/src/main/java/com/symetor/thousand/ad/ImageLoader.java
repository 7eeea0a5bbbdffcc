/*
 * Fetches images over HTTP as BitmapDrawables and hands them to a view or callback. loadImage
 * checks a per-instance map of soft references first. On a miss it queues the download on a
 * three-thread pool shared by every instance, caches the result and posts it back through a
 * Handler bound to the calling thread. preload uses that path only to store the finished drawable
 * in a static field that getLastDrawable returns.
 */
package com.symetor.thousand.ad;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.symetor.common.log.Logger;
import com.symetor.ui.ImageDrawableSetter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 
 * @description 下载图片
 *
 */
public class ImageLoader {
	/**
	 * Per instance, so each new ImageLoader starts empty; guarded by locking the map itself
	 * because worker threads write to it.
	 */
	private HashMap<String, SoftReference<BitmapDrawable>> cache = new HashMap<String, SoftReference<BitmapDrawable>>();
	
	/**
	 * Static, so at most three downloads run at once across all loaders and further submissions
	 * wait.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static BitmapDrawable lastDrawable = null;
	
	public ImageLoader() {
		
	}
	
	/**
	 * 预加载图片
	 * 
	 * @param url 图片地址
	 */
	public void preload(String url) {
		loadImage(url, null, new ImageDrawableSetter() {
			@Override
			public void setImageDrawable(ImageView view, BitmapDrawable bitmap) {
				// Runs on the thread that called preload, so whichever preload finishes last wins.
				ImageLoader.lastDrawable = bitmap;
			}
		});
	}
	
	/**
	 * 获取图片缓存最终的图片
	 * 
	 * @return 已经下载并缓存的图片
	 */
	public static BitmapDrawable getLastDrawable() {
		return lastDrawable;
	}
	
	/**
	 * 通过网络加载图片资源
	 * 
	 * @param url 网络URL地址
	 * @param ImageView 显示的图片组建
	 * @param callback 下载完成的回调方法
	 * @return 图片drawable
	 */
	public BitmapDrawable loadImage(final String url, final ImageView ImageView, final ImageDrawableSetter callback) {
		// A key can remain after its drawable was reclaimed; then the code falls through and
		// downloads again.
		synchronized (cache) {
			if (cache.containsKey(url)) {
				BitmapDrawable drawable = cache.get(url).get();

				// 缓存的图片dawable可能已经被回收
				if (drawable != null) {
					return drawable;
				}
			}
		}

		// 包装一个setter类，将下载成功的图片设置为此图片的背景
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				BitmapDrawable bitmap = (BitmapDrawable) message.obj;
				
				if (bitmap == null) {
					Logger.debug("====图片下载失败====");
					return;
				}

				// 更多图片通知
				if (callback != null) {
					// The callback runs before the background is set and receives the same,
					// possibly null, view.
					callback.setImageDrawable(ImageView, bitmap);
				}

				// 将显示的背景设置为图片
				if (ImageView != null && bitmap != null) {
					ImageView.setBackgroundDrawable(bitmap);
				}
			}
		};

		Callable<BitmapDrawable> callable = new Callable<BitmapDrawable>() {
			@Override
			public BitmapDrawable call() throws Exception {
				// 下载图片
				BitmapDrawable bitmap = downloadBitmap(url);

				// 加入缓存
				synchronized (cache) {
					// Failed downloads are not cached, and a URL already cached by a parallel
					// download keeps its first entry.
					if (bitmap != null && !cache.containsKey(url)) {
						cache.put(url, new SoftReference<BitmapDrawable>(bitmap));
					}
				}

				// 发送通知
				handler.sendMessage(handler.obtainMessage(0, bitmap));

				return bitmap;
			}
		};

		// 提交到线程池中执行
		executor.submit(callable);

		// On a miss the drawable only arrives later through the handler.
		return null;
	}

	/**
	 * Returns null when the URL is malformed or connecting or reading throws IOException; the
	 * stream is closed before the connection is disconnected.
	 */
	public static BitmapDrawable downloadBitmap(String urlPath) {
		BitmapDrawable bitmapDrawable = null;
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			URL url = new URL(urlPath);
			connection = (HttpURLConnection) url.openConnection();

			in = connection.getInputStream();
			bitmapDrawable = new BitmapDrawable(in);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger.debug("====请求图片失败，请求的图片地址为：" + urlPath);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.debug("====请求图片失败，请求的图片地址为：" + urlPath);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return bitmapDrawable;
	}
}
