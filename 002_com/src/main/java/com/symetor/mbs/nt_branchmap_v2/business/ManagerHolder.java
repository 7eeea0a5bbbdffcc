/*
 * Holds one BusinessHolder, created when the class loads, and returns it from getManager.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

public class ManagerHolder {
	
	//地图用网点数据和数据查询对象
	private static final BusinessHolder manager = new BusinessHolder();

	/**
	 * 获取网点管理类
	 * 
	 * @return manager 网点管理类
	 */
	public static BusinessHolder getManager(){
		return manager;
	}
}
