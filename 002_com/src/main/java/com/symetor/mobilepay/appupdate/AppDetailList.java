package com.symetor.mobilepay.appupdate;

import java.util.List;

/**
 * 应用更新查询返回的应用列表
 */
public class AppDetailList {

	private List<AppDetail> apps;

	public List<AppDetail> getApps() {
		return apps;
	}
}
