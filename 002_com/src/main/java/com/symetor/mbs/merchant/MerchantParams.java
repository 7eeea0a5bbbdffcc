package com.symetor.mbs.merchant;

public class MerchantParams {
	public enum QueryType {
		/**
		 * Default radius is set in MerchantCache.getParams.
		 */
		SURROUNDING, // 1公里内(默认1公里内)

		QUERY, // 自由查询

		SHAKE
		// 周边热门商户
	}

	public enum FilterKey {
		MODULE, // 模块
		CENTER, // 中心点(定位后的点)
		CATEGORY, // 商户分组
		RADIUS, // 半径
		TYPE, // 筛选过滤(全部/附近热门商户..)
		CITY, // 城市定位
		/**
		 * Name is used as it stands by callers.
		 */
		KEYWORK// 搜索关键字
	}
}
