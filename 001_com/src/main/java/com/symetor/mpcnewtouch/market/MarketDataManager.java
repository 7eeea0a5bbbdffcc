package com.symetor.mpcnewtouch.market;

import com.symetor.mpcnewtouch.model.CacheManager;

/**
 * Holds the one quote cache (snapshots and bar history) the feed handlers fill and the chart
 * screens read; store, quoteStore, dataSource and candleCache are the same cache.
 */
public class MarketDataManager {

	private static final MarketDataManager instance = new MarketDataManager();

	public final CacheManager store = new CacheManager();
	public final CacheManager quoteStore = store;
	public final CacheManager dataSource = store;
	public final CacheManager candleCache = store;

	private MarketDataManager() {
	}

	public static MarketDataManager getInstance() {
		return instance;
	}
}
