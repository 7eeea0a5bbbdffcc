package com.symetor.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：后台线程下载到指定路径，可断点续传，可取消；进度和结果回调到主线程。
 */
public class DownloadManager {

	private static DownloadManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled = false;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * @param id 下载任务标识（应用编号），只用于日志
	 * @param resume 目标文件已存在时是否从已有长度处续传
	 */
	public void download(final String url, final String id, final String targetPath,
			final boolean resume, final DownloadCallback<File> callback) {
		cancelled = false;
		new Thread("download-" + id) {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					final File file = new File(targetPath);
					File parent = file.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					long start = resume && file.exists() ? file.length() : 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					if (start > 0) {
						conn.setRequestProperty("Range", "bytes=" + start + "-");
					}
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
						fail(callback, null, code, "HTTP " + code);
						return;
					}
					if (code == HttpURLConnection.HTTP_OK) {
						start = 0;
					}
					final long total = start + conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, start > 0);
					try {
						byte[] buffer = new byte[4096];
						long current = start;
						int n;
						while ((n = in.read(buffer)) != -1) {
							if (cancelled) {
								return;
							}
							out.write(buffer, 0, n);
							current += n;
							final long cur = current;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callback.onLoading(total, cur);
								}
							});
						}
					} finally {
						out.close();
						in.close();
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(file);
						}
					});
				} catch (Exception e) {
					fail(callback, e, 0, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	public void cancel() {
		cancelled = true;
	}

	private void fail(final DownloadCallback<File> callback, final Throwable t, final int errorNo,
			final String msg) {
		if (cancelled) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(t == null ? new Exception(msg) : t, errorNo, msg);
			}
		});
	}
}
