/*
 * Holds app-wide merchant state in one eagerly created singleton: parameter objects per query
 * type, built lazily with defaults by getParams, and a key-sorted map of merchant groups filled by
 * putGroups and read by getGroups. Group access is serialized by locking the group map itself,
 * while the parameter map relies on its concurrent implementation. clear resets only the
 * parameters, so cached groups survive it.
 */
package com.symetor.mbs.merchant;

import com.symetor.mbs.merchant.MerchantParams.FilterKey;
import com.symetor.mbs.merchant.MerchantParams.QueryType;
import com.symetor.mbs.merchant.model.MerchantGroup;
import com.symetor.mbs.merchant.model.MerchantType;
import com.solvodor.framework.PagedResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 商圈模块数据缓存管理器
 */
public class MerchantCache {
	/**
	 * Created when the class loads, so every caller shares the same two maps.
	 */
	private static final MerchantCache instance = new MerchantCache();

	public static MerchantCache getInstance() {
		return instance;
	}

	private final Map<QueryType, QueryParams> paramsByType;

	private final Map<String, MerchantGroup> groupsByKey;

	private MerchantCache() {
		this.paramsByType = new ConcurrentHashMap<QueryType, QueryParams>();

		// TreeMap keeps top-level groups ordered by their key string, so getGroups(null) returns
		// them in key order; it is not thread-safe, so it is only touched inside blocks
		// synchronized on itself.
		this.groupsByKey = new TreeMap<String, MerchantGroup>();

	}

	// 获取查询参数实例
	public QueryParams getParams(QueryType type) {
		QueryParams params = this.paramsByType.get(type);

		// The first request for a type builds and stores its defaults, e.g. SURROUNDING starts
		// with a RADIUS of 1000. Later calls return that same mutable instance, so filter changes
		// persist until clear.
		if (params == null) {
			params = new QueryParams();

			switch (type) {
			case SURROUNDING:
				params.putExtra(FilterKey.RADIUS, 1000);
				break;
			case QUERY:
				params.putExtra(FilterKey.KEYWORK, "");

				break;
			case SHAKE:
				params.putExtra(FilterKey.TYPE, MerchantType.HOT);
				break;
			default:
			}

			this.paramsByType.put(type, params);
		}

		return params;
	}

	// 查询商户分组(如果键为NULL返回所有第1级，非空返回指定键的子分组)
	public Collection<MerchantGroup> getGroups(MerchantGroup minGroup) {
		synchronized (this.groupsByKey) {


			Collection<MerchantGroup> rs;
			if (minGroup == null) {
				// Returns the live values view of the map, not a copy, so later putGroups calls
				// show through it even after the lock is released.
				rs =  this.groupsByKey.values();
			} else {
				rs = this.groupsByKey.get(minGroup.getKey()).getChildren();
			}

			return rs;

		}
	}

	public void putGroups(MerchantGroup group,
			Collection<MerchantGroup> children) {
		synchronized (this.groupsByKey) {
			// A null parent means the children are top-level groups; each one replaces any stored
			// group with the same key.
			if (group == null) {
				for (MerchantGroup c : children) {
					this.groupsByKey.put(c.getKey(), c);
				}

			} else {
				MerchantGroup target;
				// An already cached parent keeps its identity and only has its children swapped,
				// so references handed out earlier see the new list.
				if (this.groupsByKey.containsKey(group.getKey())) {
					target = this.groupsByKey.get(group.getKey());
				} else {
					this.groupsByKey.put(group.getKey(), group);

					target = group;
				}

				// Copying into a fresh list detaches the cache from later changes to the caller's
				// collection.
				List<MerchantGroup> minGroups = new ArrayList<MerchantGroup>();

				minGroups.addAll(children);

				target.setChildren(minGroups);
			}

		}
	}

	// 清空所有查询参数缓存
	public void clear() {
		this.paramsByType.clear();


	}

	// 查询参数类
	public static class QueryParams implements Serializable {

		private static final long serialVersionUID = 4610255979880772641L;

		private PagedResult result;

		private Map<FilterKey, Object> extras;

		public QueryParams() {
			this.result = null;

			// A concurrent map rejects null keys and values, so putExtra with a null value throws.
			this.extras = new ConcurrentHashMap<FilterKey, Object>();
		}

		public Map<FilterKey, Object> getExtras() {
			return this.extras;
		}

		public PagedResult getResult() {
			return this.result;
		}

		public void setResult(PagedResult result) {
			this.result = result;
		}

		public void putExtra(FilterKey key, Object value) {
			this.extras.put(key, value);
		}
	}
}
