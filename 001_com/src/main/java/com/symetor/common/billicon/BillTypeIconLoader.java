/*
 * Loads small and big bill-type icons for a ServiceItem, keyed by the item's code, and reports the
 * result through an IconCallback. Bad input, a missing URL or a thrown error reports null. Each
 * load first checks this loader's in-memory cache. On a miss it asks a BillTypeStore whether the
 * item's picture version changed, moves the URL onto the configured base host, and hands the
 * download to the shared ImageLoader. Any non-null result is cached. The store is rebuilt whenever
 * a different Context instance is passed in. Small icons with no URL fall back to bundled
 * drawables from BillTypeDrawables.
 */
package com.symetor.common.billicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.edog.ELibrary;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillTypeIconLoader {

	/**
	 * Read once when the class loads; switchHost rebases every icon URL onto this value.
	 */
	private static final String	baseUrl	= UrlConfig.getLifeBackupUrl();

	// singleton pattern
	private static BillTypeIconLoader	instance	= null;

	public static synchronized BillTypeIconLoader getInstance() {
		if (instance == null) {
			instance = new BillTypeIconLoader();
		}
		return instance;
	}

	private Context	context	= null;
	private BillTypeStore				store	= null;

	private BillTypeIconLoader() {
	}

	/**
	 * The Context is compared by reference, so passing any other instance replaces the store. The
	 * preferences it reads are then opened through that new context.
	 */
	private synchronized BillTypeStore getStore(Context context) {
		if (this.context == null || this.context != context || store == null) {
			this.context = context;
			store = new BillTypeStore(context);
		}
		return store;
	}

	/**
	 * Both caches are keyed by item code, not URL. Once a code has a drawable here, later calls
	 * return it even if the item's URL or version changes.
	 */
	private Map<String, Drawable>	smallIconCache	= new ConcurrentHashMap<String, Drawable>();
	private Map<String, Drawable>	bigIconCache	= new ConcurrentHashMap<String, Drawable>();

	public interface IconCallback {
		public void onLoaded(Drawable drawable);
	}

	/**
	 * Uses the item's iconSelected URL with version tag "02". Unlike the small icon, an empty URL
	 * has no bundled fallback and reports null.
	 */
	public void loadBigIcon(final Context context, final ServiceItem item, final IconCallback callback) {
		if (context == null || item == null || TextUtils.isEmpty(item.getCode())) {
			Logger.warn(String.format("-->%s: Failed to loadBigIcon(%s, %s, %s)",
					"EbsBillTypeIconLoader", context, item, callback));
			notifyListener(callback, null);
			return;
		}
		try {
			String url = item.getIconSelected();
			if (TextUtils.isEmpty(url)) {
				notifyListener(callback, null);
				return;
			}

			Drawable drawable = bigIconCache.get(item.getCode());
			if (drawable != null) {
				notifyListener(callback, drawable);
				return;
			}

			// Runs only on a cache miss. The check also saves the item's current version, so only
			// the first miss after a change gets true. Example: stored "2", description "3" gives
			// true and stores "3"; the next miss gives false. True makes ImageLoader delete its
			// disk copy and fetch again.
			boolean resetCache = getStore(context).checkImageVersion(item, "02");

			url = switchHost(url);
			ImageLoader.getInstance().loadImage(context, url, false, resetCache,
					new ImageLoader.DrawableCallback() {
						static {
							ELibrary.getLibrary().i1("MjY4NDM2NzY5");
						}

						@Override
						public void onLoaded(Drawable drawable) {
							// Failures are not cached, so the next call tries the download again.
							if (drawable != null) {
								bigIconCache.put(item.getCode(), drawable);
							}
							notifyListener(callback, drawable);
						}
					});
		} catch (Throwable e) {
			Logger.warn(String.format("-->%s: Failed to loadBigIcon(%s, %s, %s) %n%s",
					"EbsBillTypeIconLoader", context, item, callback, e.getMessage()));
			notifyListener(callback, null);
		}
	}

	/**
	 * 列表中的小图标。
	 */
	public void loadIcon(Context context, ServiceItem item, IconCallback callback) {
		loadSmallIcon(context, item, callback);
	}

	public void loadSmallIcon(final Context context, final ServiceItem item, final IconCallback callback) {
		if (context == null || item == null || TextUtils.isEmpty(item.getCode())) {
			Logger.warn(String.format("-->%s: Failed to loadSmallIcon(%s, %s, %s)",
					"EbsBillTypeIconLoader", context, item, callback));
			notifyListener(callback, null);
			return;
		}
		try {
			String url = item.getIcon();
			if (TextUtils.isEmpty(url)) {
				// An item with no small-icon URL gets the bundled drawable for its code, which is
				// null when the code is not mapped there.
				notifyListener(callback, BillTypeDrawables.getInstance().getIcon(context, item.getCode()));
				return;
			}

			Drawable drawable = smallIconCache.get(item.getCode());
			if (drawable != null) {
				notifyListener(callback, drawable);
				return;
			}

			// Small icons use version tag "01", so their stored version is tracked apart from the
			// big icon's "02".
			boolean resetCache = getStore(context).checkImageVersion(item, "01");

			// 使用图片的备用域名
			url = switchHost(url);
			ImageLoader.getInstance().loadImage(context, url, false, resetCache,
					new ImageLoader.DrawableCallback() {
						static {
							ELibrary.getLibrary().i1("MjY4NDM2Nzcw");
						}

						@Override
						public void onLoaded(Drawable drawable) {
							if (drawable != null) {
								smallIconCache.put(item.getCode(), drawable);
							}
							notifyListener(callback, drawable);
						}
					});
		} catch (Throwable e) {
			Logger.warn(String.format("-->%s: Failed to loadSmallIcon(%s, %s, %s) %n%s",
					"EbsBillTypeIconLoader", context, item, callback, e.getMessage()));
			notifyListener(callback, null);
		}
	}

	/**
	 * Callback errors are logged and swallowed. A failing listener therefore cannot break the
	 * caller or the ImageLoader path that delivers results.
	 */
	private void notifyListener(IconCallback listener, Drawable drawable) {
		if (listener != null) {
			try {
				listener.onLoaded(drawable);
			} catch (Throwable e) {
				Logger.warn(String.format("-->%s: Failed to notifyListener(%s, %s) %n%s",
						"EbsBillTypeIconLoader", listener, drawable, e.getMessage()));
			}
		}
	}

	/**
	 * 注意：支持路径样式的URL
	 */
	private String switchHost(String url) {
		if (url == null || (url = url.trim()).length() == 0) {
			return "";
		} else if (url.charAt(0) == '/') {
			return baseUrl + url;
		}

		try {
			URL _url = new URL(url);
			URL _baseUrl = new URL(baseUrl);
			if (_url.getHost().equals(_baseUrl.getHost())
					&& _url.getProtocol().equals(_baseUrl.getProtocol())
					&& _url.getPort() == _baseUrl.getPort()) {
				return url;
			}
			// A base without an explicit port gives -1 here, and the rebuilt URL then carries no
			// port.
			_url = new URL(_baseUrl.getProtocol(), _baseUrl.getHost(), _baseUrl.getPort(), _url.getFile());
			return _url.toString();
		} catch (MalformedURLException e) {
			Logger.warn(String.format("-->%s, Failed to switchHost: old[%s]->new[%s], use old instead. %n%s",
					"EbsBillTypeIconLoader", url, baseUrl, e.getMessage()));
			// If either URL fails to parse, the original URL is used unchanged.
			return url;
		}
	}
}
