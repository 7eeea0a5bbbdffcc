/*
 * Holds candle histories in two static skip-list maps keyed by symbol + "_" + period, each mapping
 * a candle time to a candle, so every instance shares the same data. Vector batches go to
 * vectorMaps and are trimmed to 600 entries on merge. List batches go to listMaps, and each list
 * write also rebuilds derived maps for periods "2" to "7" through RecordFilter.limitRecords.
 * getHistory returns a copy that joins both maps, while getPeriod returns the live list map; the
 * store methods create a key and the merge methods assume it already exists.
 */
package com.symetor.mpcnewtouch.model;

import android.annotation.SuppressLint;

import com.symetor.mpcnewtouch.util.RecordFilter;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("NewApi")
public class SymbolCache {

	/**
	 * Shared by all instances; the symbol argument of each method, not the symbol field, selects
	 * the key.
	 */
	private static ConcurrentSkipListMap<String, ConcurrentNavigableMap<Long, Candle>> vectorMaps =
			new ConcurrentSkipListMap<String, ConcurrentNavigableMap<Long, Candle>>();
	private static ConcurrentSkipListMap<String, ConcurrentNavigableMap<Long, Candle>> listMaps =
			new ConcurrentSkipListMap<String, ConcurrentNavigableMap<Long, Candle>>();
	private String symbol;
	private DataSnapshot snapshot = null;
	
	public SymbolCache() {

	}

	public SymbolCache(String symbol) {
		this.symbol = symbol;
	}

	@SuppressWarnings("rawtypes")
	public void storeVector(String symbol, Vector candles, String period) {
		// A null or empty batch leaves the cache untouched.
		if (candles == null || candles.size() <= 0)
			return;
		String key = symbol + "_" + period;
		int size = candles.size();
		ConcurrentNavigableMap<Long, Candle> cachedHistory = vectorMaps
				.get(key);
		// A history with one candle or fewer is dropped and rebuilt from this batch alone, while
		// larger histories are extended in place.
		if (null == cachedHistory || cachedHistory.size() <= 1)
			cachedHistory = new ConcurrentSkipListMap<Long, Candle>();
		for (int i = 0; i < size; i++) {
			Candle candle = (Candle) candles.get(i);
			// Keyed by time, so a candle whose time is already cached replaces the old one.
			cachedHistory.put(candle.getTime(), candle);
		}
		vectorMaps.put(key, cachedHistory);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void mergeVector(String symbol, Vector candles, String period) {
		if (candles == null || candles.size() <= 0)
			return;
		String key = symbol + "_" + period;
		int size = candles.size();			
		// Reads the map without a null check, so storeVector must already have created this key.
		ConcurrentNavigableMap<Long, Candle> cachedHistory = vectorMaps
				.get(key);
		for (int i = 0; i < size; i++) {
			Candle candle = (Candle) candles.get(i);
			cachedHistory.put(candle.getTime(), candle);
		}
		// removes the oldest keys beyond the 600 most recent entries
		int trimSize = cachedHistory.size() - 600;
		// For example, 590 cached candles plus 20 new times give 610 entries and a trimSize of 10,
		// so the loop removes the 10 smallest times; the skip-list key set iterates in ascending
		// order and allows removal during iteration.
		for (Long k : cachedHistory.keySet()) {
			if (trimSize < 1) {
				break;
			}			
			cachedHistory.remove(k);
			trimSize--;
		}
		vectorMaps.put(key, cachedHistory);
	}

	@SuppressWarnings("rawtypes")
	public ConcurrentNavigableMap<Long, Candle> getHistory(String symbol,
			String period) {
		// Returns null only when no vector history exists for any key; if this key alone is
		// missing, only list candles are returned.
		if (null == vectorMaps || vectorMaps.size() <= 0)
			return null;
		// Builds a new map, so callers can change the result without touching the cache.
		ConcurrentNavigableMap<Long, Candle> result = new ConcurrentSkipListMap<Long, Candle>();
		
		
		String key = symbol + "_" + period;		
		ConcurrentNavigableMap<Long, Candle> history = vectorMaps.get(key);
		if (null != history)
			result.putAll(history);
		
		
		// The period must be numeric, because parseInt throws NumberFormatException otherwise.
		int perid = Integer.parseInt(period);
		// Periods below 9, and period 20, also take the list candles stored under the same key,
		// and these overwrite vector candles at equal times; for example, period "10" returns
		// vector candles only.
		if (perid < 9 || perid == 20) {
			int size = result.size();			
			ConcurrentNavigableMap<Long, Candle> list = listMaps.get(key);
			if(null != list && list.size() > 0){
				size = list.size();							
				result.putAll(list);
			}			
		}
		
		
		int size = result.size();
		// Prints the merged count to standard error on every call.
		System.err.println("LLLLLLLLLLLLLLLL " + size);
		
		return result;
	}
	
	public void storeList(String symbol, CopyOnWriteArrayList<Candle> items, String period) {
		if (items == null || items.size() <= 0)
			return;
		String key = symbol + "_" + period;
		ConcurrentNavigableMap<Long, Candle> cached = listMaps.get(key);
		// An existing non-empty map is extended; otherwise a new one is started.
		if (null != cached && cached.size() > 0) {
			System.out.println("LLLLLLLLLLLL------>");
		} else {
			cached = new ConcurrentSkipListMap<Long, Candle>();
		}
		for (int i = 0; i < items.size(); i++) {
			Candle candle = items.get(i);
			cached.put(candle.getTime(), candle);
		}
		listMaps.put(key, cached);
		
		// Copies the merged map's values in ascending time order, so limitRecords receives the
		// full history rather than only the new batch.
		CopyOnWriteArrayList<Candle> all = new CopyOnWriteArrayList<Candle>();
		for(Candle c : cached.values()){
			all.add(c);
		}
		// Each derived period string is paired with a fixed value passed to limitRecords, from "2"
		// with 5 up to "7" with 240.
		storePeriod(symbol, "2", all, 5);
		storePeriod(symbol, "3", all, 15);
		storePeriod(symbol, "4", all, 30);			
		storePeriod(symbol, "5", all, 60);			
		storePeriod(symbol, "6", all, 120);			
		storePeriod(symbol, "7", all, 240);
	}
	
	
	/**
	 * Merges the limitRecords result into the map for symbol + "_" + period; entries are only
	 * added or replaced here, never removed.
	 */
	public void storePeriod(String symbol, String period, List<Candle> candles, int pe) {
		String key = symbol + "_" + period;
		ConcurrentNavigableMap<Long, Candle> cached = listMaps.get(key);
		if (null != cached && cached.size() > 0) {
			
		} else {
			cached = new ConcurrentSkipListMap<Long, Candle>();
		}
		List<Candle> cds = RecordFilter.limitRecords(candles, pe);	
		
		for (int i = 0; i < cds.size(); i++) {
			Candle candle = cds.get(i);
			cached.put(candle.getTime(), candle);
		}
		listMaps.put(key, cached);
	}
	
	@SuppressWarnings("unchecked")
	public void mergeList(String symbol, CopyOnWriteArrayList<Candle> candles, String period) {
		if (candles == null || candles.size() <= 0)
			return;
		String key = symbol + "_" + period;
		
		// Assumes storeList already created this key, since a missing map causes a
		// NullPointerException at size().
		ConcurrentNavigableMap<Long, Candle> cached = listMaps.get(key);
		int size = cached.size();
		for (int i = 0; i < candles.size(); i++) {
			Candle candle = candles.get(i);
			cached.put(candle.getTime(), candle);
		}
		// The merged list map is stored back into listMaps under the same key.
		listMaps.put(key, cached);
		
		CopyOnWriteArrayList<Candle> all = new CopyOnWriteArrayList<Candle>();
		for(Candle c : cached.values()){
			all.add(c);
		}
		
		storePeriod(symbol, "2", all, 5);
		storePeriod(symbol, "3", all, 15);
		storePeriod(symbol, "4", all, 30);			
		storePeriod(symbol, "5", all, 60);			
		storePeriod(symbol, "6", all, 120);			
		storePeriod(symbol, "7", all, 240);
	}
	
	/**
	 * Returns the cached map itself, so changes made by the caller affect the cache; returns null
	 * when listMaps is empty or the key is absent.
	 */
	public ConcurrentNavigableMap<Long, Candle> getPeriod(String symbol, String period){
		if(listMaps.size() <=0)
			return null;
		String key = symbol + "_" + period;
		
		return listMaps.get(key);
	}

}
