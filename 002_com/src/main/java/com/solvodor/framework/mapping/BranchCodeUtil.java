package com.solvodor.framework.mapping;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分行码映射表：按分行码登记、查询对应的代码
 */
public class BranchCodeUtil {

	private static final Map<Object, Object> MAPPING = new ConcurrentHashMap<Object, Object>();

	public static void put(Object branchCode, Object value) {
		if (branchCode != null && value != null) {
			MAPPING.put(branchCode, value);
		}
	}

	/**
	 * @return 登记的代码，未登记时为 null
	 */
	public static Object get(Object branchCode) {
		return branchCode == null ? null : MAPPING.get(branchCode);
	}
}
