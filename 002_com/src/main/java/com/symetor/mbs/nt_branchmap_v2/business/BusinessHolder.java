/*
 * Holds a cached map-data listener, read through a synchronized getter, and a stack for
 * exceptions; the cache starts null.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

import java.util.Stack;

public class BusinessHolder {
	
	/**
	 * 缓存的地图数据
	 */
	private BranchItemListener cachedMapData = null;

	/**
	 * 错误栈,存储error对象
	 */
	private final Stack<Exception> errorStack = new Stack<Exception>();
	
	/**
	 * 获取缓存的地图数据
	 * @return 地图数据对象
	 */
    public synchronized BranchItemListener getCachedMapData() {
	    return cachedMapData;
    }
	
}
