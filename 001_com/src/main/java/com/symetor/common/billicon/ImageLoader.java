/*
 * Loads a Drawable for a URL in three steps: an in-memory map of soft references, then a file in
 * the image directory on external storage, then a download on a thread pool. The file is named
 * after the last segment of the URL. Memory and disk hits are returned and passed to the callback
 * on the caller's thread. Otherwise loadImage returns null, and the download result reaches the
 * callback through a Handler, which also stores it in memory. A failed download reaches no
 * callback. One instance is shared by all callers.
 */
package com.symetor.common.billicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.symetor.common.log.Logger;
import com.edog.ELibrary;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Download image <br>
 * 1.First:查找内存中是否存在该图片，或者缓存目录下是否存在该图片，有则直接返回图片<br>
 * 2.Second:如果1中未查找到，从网络异步下载图片
 */
public class ImageLoader {
		
	/** 内存里面存在的图片，使用SoftReference类型 */
	private HashMap<String, SoftReference<Drawable>> memoryCache = new HashMap<String, SoftReference<Drawable>>();

	/** 下载任务队列 */
	private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

	/** 下载图片的线程池 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 10, 120, TimeUnit.SECONDS,
			taskQueue);
	
	/** 外部扩展sd卡或扩容卡路径 */
 	public static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
 	/** 项目图片文件路径 */	
	public static String imageDir=externalRoot+"/ccblife/pic/";
	private static ImageLoader object = null;

	public static synchronized ImageLoader getInstance() {
		if (object == null) {
			object = new ImageLoader();
		}
		return object;
	}
	
	private ImageLoader() {
		
	}

	/**
	 * 异步加载图片
	 * 
	 * @return a Drawable object used to draw images.
	 */
	public Drawable loadImage(final Context context, final String imageUrl, final boolean isAppDir,
			final boolean reload, final DrawableCallback callback) {
		// 先查看memory缓冲中是否存在
		if (memoryCache.containsKey(imageUrl)) {
			// The soft reference may already be cleared, in which case the lookup falls through to
			// disk.
			SoftReference<Drawable> softReference = memoryCache.get(imageUrl);
			Drawable d = softReference.get();
			if (d != null) {

				if (callback != null) {
					callback.onLoaded(d);
				}
				return d;
			}
		}

		// 再判断缓存目录中是否存在图片
		File dir = getImageDir(context,isAppDir);
		String filePathName = fileNameFromUrl(imageUrl);
		Drawable dd = null;
		// The disk lookup uses imageDir, the same dir that downloadImage writes to.
		File destFile = new File(imageDir, filePathName);
		if (destFile.exists() && !destFile.isDirectory()) {
			try {
				// 如果是重新下载
				if (reload) {
					// After the delete, createFromPath finds no file and returns null, so the code
					// falls through to a fresh download.
					destFile.delete();
				}
				dd = Drawable.createFromPath(destFile.toString());
				if (dd != null) {
					// 存在于内存中
					memoryCache.put(imageUrl, new SoftReference<Drawable>(dd));
					if (callback != null) {
						callback.onLoaded(dd);
					}
					return dd;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The no-argument Handler binds to the calling thread's Looper, so loadImage must be
		// called from a thread that has one. Callbacks for downloads then run on that thread.
		final Handler handle = new Handler() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM2Nzcy");
			}

			public void handleMessage(Message msg) {
				SoftReference<Drawable> softReference;
				Drawable drawable = (Drawable) msg.obj;
				if (drawable != null) {
					// 然后保存到缓冲区
					softReference = new SoftReference<Drawable>(drawable);
					memoryCache.put(imageUrl, softReference);
					if (callback != null) {
						callback.onLoaded(drawable);
					}
				}
			}
		};

		// 进行异步下载
		executor.execute(new Runnable() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM2Nzcz");
			}

			public void run() {

				Drawable drawable = null;
				String url = imageUrl;
				String fileDir = imageDir;
			

				// 进行网络下载
				drawable = downloadImage(context, url, fileDir);
				Message msg = new Message();
				msg.obj = drawable;
				// Sent even when the download failed; handleMessage ignores a null drawable.
				handle.sendMessage(msg);
			}
		});
		return null;
	}

	/**
	 * Runs on a pool thread. The image is streamed into a temp file named with the thread id, then
	 * renamed to the final name. A partly written file is therefore never visible under that name,
	 * and two tasks for the same URL do not write one file. If the final file already exists, it
	 * is decoded directly. IO errors are logged and give null.
	 */
	private Drawable downloadImage(Context context, String imageUrl, String fileDir) {
		Drawable dd = null;
		String filePathName = fileNameFromUrl(imageUrl);
		FileOutputStream outstream = null;
		InputStream instream = null;
		// 从网络下载文件并保存到本地
		File destFile = new File(fileDir, filePathName);
		Logger.debug("image file "+destFile.toString());
		File parentFile = destFile.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		if (!destFile.exists() && !destFile.isDirectory()) {
			File tmpFile = new File(fileDir, filePathName + "." + Thread.currentThread().getId() + ".tmp");
			try {
				tmpFile.createNewFile();
				outstream = new FileOutputStream(tmpFile);
				URL url = new URL(imageUrl);
				instream = url.openStream();
				byte[] buf = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1; the total is only logged.
				int BUFFER_SIZE = instream.read(buf);
				int length = 0;
				while (BUFFER_SIZE != -1) {
					outstream.write(buf, 0, BUFFER_SIZE);
					length += BUFFER_SIZE;
					BUFFER_SIZE = instream.read(buf);
				}
				Logger.debug("image file length is "+length);
				outstream.close();
				instream.close();
				tmpFile.renameTo(destFile);
				dd = Drawable.createFromPath(destFile.toString());

			} catch (IOException e) {
				Logger.debug("image error "+e.toString());
			} finally {
				closeQuietly(outstream);
				closeQuietly(instream);
				// After a successful rename the temp file no longer exists, so this removes only
				// what a failed download left behind.
				tmpFile.delete();
			}
		} else {
			dd = Drawable.createFromPath(destFile.toString());
			Logger.debug("image file exist - " + imageUrl);
		}
		return dd;
	}

	private String fileNameFromUrl(String urls) {
		String suffix = "";
		// A null or empty URL gives "", so the file path is the directory itself. The disk lookup
		// skips it, and downloadImage's decode of a directory yields null.
		if (urls == null || urls.length() == 0) {
			return suffix;
		}
		return urls.substring(urls.lastIndexOf("/") + 1);
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Logger.debug("image close error " + e.toString());
			}
		}
	}

	/**
	 * Returns the app cache directory whatever the flag says.
	 */
	private File getImageDir(Context context, boolean isAppDir) {
		return context.getCacheDir();
	}

	/**
	 * 图片加载完成回调
	 * */
	public interface DrawableCallback {
		public void onLoaded(Drawable img);
	}
}
