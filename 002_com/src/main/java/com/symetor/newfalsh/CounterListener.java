package com.symetor.newfalsh;

/**
 * 快讯未读数变化
 */
public interface CounterListener {
	/**
	 * @param updateTime 新增未读条数
	 * @param curId 当前最大快讯号
	 */
	void onCountChanged(String updateTime, int curId);
}
