/*
 * Keeps two process-wide stores in static maps: the latest snapshot per symbol, and SymbolCache
 * entries keyed by symbol and cycle that route candle writes and reads to SymbolCache. The first
 * store for a key creates the entry and calls the SymbolCache store path, and later stores call
 * its merge path. So the first write for a key must go through storeVector or storeList before the
 * update methods are used. The methods that take an exchange argument forward to the symbol-only
 * lookups.
 */
package com.symetor.mpcnewtouch.model;

import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheManager {
	/**
	 * Static, so every CacheManager instance reads and writes the same entries; this.caches below
	 * refers to this field.
	 */
	public static ConcurrentHashMap<String, SymbolCache> caches = new ConcurrentHashMap<String, SymbolCache>();
	/**
	 * Holds the latest snapshot per symbol and is filled only through copySnapshots.
	 */
	public static ConcurrentHashMap<String, DataSnapshot> snapshots = new ConcurrentHashMap<String, DataSnapshot>();

	/**
	 * Copies every entry of the argument into the static map, overwriting entries with the same
	 * key, while symbols absent from the argument keep their old snapshot. The parameter shadows
	 * the field, so this.snapshots is needed to reach the static map.
	 */
	public void copySnapshots(ConcurrentHashMap<String, DataSnapshot> snapshots,
			int currentNode, int updateNode) {
		Set<String> keys = snapshots.keySet();
		for (String key : keys) {
			DataSnapshot qi = snapshots.get(key);
			this.snapshots.put(key, qi);
		}

	}

	/**
	 * Presence is checked under the caller's key, but appendVector and updateVector look the entry
	 * up under symbol + "_" + cyc, so the key passed must be built the same way.
	 */
	public void storeVector(String symbol, Vector items, String cyc, String key) {
		boolean containKey = caches.containsKey(key);
		if (!containKey) {
			SymbolCache cache = new SymbolCache(symbol);
			this.caches.put(key, cache);
			appendVector(symbol, items, cyc);
		} else {
			updateVector(symbol, items, cyc);
		}
	}

	public void storeList(String symbol, CopyOnWriteArrayList<Candle> items, String cyc) {
		String key = symbol + "_" + cyc;
		boolean containKey = caches.containsKey(key);
		if (!containKey) {
			SymbolCache cache = new SymbolCache(symbol);
			this.caches.put(key, cache);
			appendList(symbol, items, cyc);
		} else {
			updateList(symbol, items, cyc);
		}
	}

	public void appendVector(String symbol, Vector items, String cyc) {
		String key = symbol + "_" + cyc;
		SymbolCache cache = caches.get(key);
		cache.storeVector(symbol, items, cyc);
	}

	public void appendList(String symbol, CopyOnWriteArrayList<Candle> items, String cyc) {
		String key = symbol + "_" + cyc;
		SymbolCache cache = caches.get(key);
		cache.storeList(symbol, items, cyc);
	}

	/**
	 * Requires an existing entry for symbol + "_" + cyc, because the lookup result is used without
	 * a null check.
	 */
	public void updateVector(String symbol, Vector items, String cyc) {
		String key = symbol + "_" + cyc;
		SymbolCache cache = caches.get(key);

		cache.mergeVector(symbol, items, cyc);
	}

	public void updateList(String symbol, CopyOnWriteArrayList<Candle> items, String cyc) {
		String key = symbol + "_" + cyc;
		SymbolCache cache = caches.get(key);
		cache.mergeList(symbol, items, cyc);
	}

	/**
	 * Returns null for a symbol that was never copied in.
	 */
	public DataSnapshot getSnapshot(String symbol) {
		return this.snapshots.containsKey(symbol) ? this.snapshots.get(symbol)
				: null;
	}

	/**
	 * Returns null when no store has ever run for this key; otherwise returns the fresh map built
	 * by SymbolCache.getHistory.
	 */
	public ConcurrentNavigableMap<Long, Candle> getMergedHistory(String symbol,
			String cyc) {
		String key = symbol + "_" + cyc;
		boolean containKey = caches.containsKey(key);
		return containKey ? caches.get(key).getHistory(symbol, cyc) : null;

	}

	/**
	 * Unlike getMergedHistory, the result comes straight from SymbolCache.getPeriod, which returns
	 * the cached map itself rather than a copy.
	 */
	public ConcurrentNavigableMap<Long, Candle> getPeriodHistory(
			String symbol, String cyc) {
		String key = symbol + "_" + cyc;
		boolean containKey = caches.containsKey(key);
		return containKey ? caches.get(key).getPeriod(symbol, cyc) : null;

	}

	/**
	 * The exchange argument of the forms below is not part of the key: the cache is shared
	 * by all exchanges and symbols are unique across them.
	 */
	public void save(String exchange, ConcurrentHashMap<String, DataSnapshot> snapshots,
			int currentNode, int updateNode) {
		copySnapshots(snapshots, currentNode, updateNode);
	}

	/**
	 * Each form below discards its first argument and delegates: snapshot lookups go to
	 * getSnapshot and kline lookups go to getMergedHistory, except getMinuteMap, which uses
	 * getPeriodHistory.
	 */
	public DataSnapshot getSnapshot(String exchange, String symbol) {
		return getSnapshot(symbol);
	}

	public DataSnapshot queryCandles(String exchange, String symbol) {
		return getSnapshot(symbol);
	}

	public DataSnapshot getLatestCandle(String exchange, String symbol) {
		return getSnapshot(symbol);
	}

	public ConcurrentNavigableMap<Long, Candle> getKlineMap(String exchange, String symbol, String cyc) {
		return getMergedHistory(symbol, cyc);
	}

	public ConcurrentNavigableMap<Long, Candle> queryKlines(String exchange, String symbol, String cyc) {
		return getMergedHistory(symbol, cyc);
	}

	public ConcurrentNavigableMap<Long, Candle> getCandles(String exchange, String symbol, String cyc) {
		return getMergedHistory(symbol, cyc);
	}

	public ConcurrentNavigableMap<Long, Candle> getMinuteMap(String exchange, String symbol, String cyc) {
		return getPeriodHistory(symbol, cyc);
	}
}
