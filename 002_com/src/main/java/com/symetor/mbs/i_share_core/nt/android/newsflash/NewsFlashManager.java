/*
 * Runs each news-flash request away from the caller and reports the result through a
 * FrameworkCallbacks.FieldListener. One lazily created manager owns a single NewsFlashApiImpl.
 * Each public method follows the same order: check the network and report an error at once if it
 * is down, otherwise pass the listener and a ResultTask to the inherited execute, where
 * ResultTask.doInBackground makes the blocking api call.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash;

import com.symetor.mbs.i_share_core.nt.android.newsflash.api.NewsFlashApi;
import com.symetor.mbs.i_share_core.nt.android.newsflash.api.NewsFlashApiImpl;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

public class NewsFlashManager extends FrameworkCallbacks {
	
	
	private static NewsFlashManager instance = null;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static NewsFlashManager getInstance() {
		if (instance == null)
			instance = new NewsFlashManager();
		return instance;
	}

	private NewsFlashApi api = null;
	
	private NewsFlashManager() {
		api = new NewsFlashApiImpl();
	}
	
	public void fetchNewsPage(final String page, final String recNum, FieldListener listener) {		
		// The early error is reported only when a listener is present; with a null listener and no
		// network, the request is still handed to execute. The error is a plain
		// FrameworkException, which NewsFlashPresenter turns into an alert rather than a login
		// prompt.
		if (!AppContext.isNetworkAvailable() && listener != null) {
			listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
			return;
		}
		
		execute(new ResultTask(listener) {
			@Override
			protected Object doInBackground() throws FrameworkException {
				return api.fetchNewsPage(page, recNum);
			}
		});
	}

	public void fetchNewsContent(final String newsId, FieldListener listener) {
		if (!AppContext.isNetworkAvailable() && listener != null) {
			listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
			return;
		}
		
		execute(new ResultTask(listener) {
			@Override
			protected Object doInBackground() throws FrameworkException {
				return api.fetchNewsContent(newsId);
			}
		});
	}

	public void fetchProductPage(final String page, final String recNum, FieldListener listener) {
		if (!AppContext.isNetworkAvailable() && listener != null) {
			listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
			return;
		}
		
		execute(new ResultTask(listener) {
			@Override
			protected Object doInBackground() throws FrameworkException {
				return api.fetchProductPage(page, recNum);
			}
		});
	}

	public void fetchProductContent(final String productId, FieldListener listener) {
		if (!AppContext.isNetworkAvailable() && listener != null) {
			listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
			return;
		}
		
		execute(new ResultTask(listener) {
			@Override
			protected Object doInBackground() throws FrameworkException {
				return api.fetchProductContent(productId);
			}
		});
	}
}
