package com.symetor.comm.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按加入顺序保存的一一对应表：可由键取值，也可由值取键（如显示名与代码）
 */
public class BiMap<K, V> {
	private final List<K> keys = new ArrayList<K>();
	private final List<V> values = new ArrayList<V>();

	/** 键已存在时替换其值 */
	public void put(K key, V value) {
		int index = keys.indexOf(key);
		if (index >= 0) {
			values.set(index, value);
		} else {
			keys.add(key);
			values.add(value);
		}
	}

	/** 键的值；调用处也用它由值取键（如由代码取显示名） */
	@SuppressWarnings("unchecked")
	public V get(Object key) {
		int index = keys.indexOf(key);
		if (index >= 0) {
			return values.get(index);
		}
		index = values.indexOf(key);
		return index >= 0 ? (V) keys.get(index) : null;
	}

	public V getValue(Object key) {
		return get(key);
	}

	/** 值的键；调用处也用它由键取值（如由显示名取代码） */
	@SuppressWarnings("unchecked")
	public K getKey(Object value) {
		int index = values.indexOf(value);
		if (index >= 0) {
			return keys.get(index);
		}
		index = keys.indexOf(value);
		return index >= 0 ? (K) values.get(index) : null;
	}

	/** 由值（代码）取键（显示名） */
	public K lookup(Object value) {
		return getKey(value);
	}

	public boolean containsKey(Object key) {
		return keys.contains(key);
	}

	public boolean containsValue(Object value) {
		return values.contains(value);
	}

	public V remove(Object key) {
		int index = keys.indexOf(key);
		if (index < 0) {
			return null;
		}
		keys.remove(index);
		return values.remove(index);
	}

	public int size() {
		return keys.size();
	}

	public Iterator<K> keys() {
		return new ArrayList<K>(keys).iterator();
	}

	public List<K> getKeys() {
		return new ArrayList<K>(keys);
	}

	/** 表本身的键（不是副本）：之后加入的键也在其中，拿着它的选择框随表更新 */
	public List<K> getKeyList() {
		return keys;
	}

	public List<V> getValues() {
		return new ArrayList<V>(values);
	}

	/** 表本身的值（不是副本），同 getKeyList */
	public List<V> getValueList() {
		return values;
	}
}
