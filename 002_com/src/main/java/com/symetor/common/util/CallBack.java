package com.symetor.common.util;

/**
 * 通用回调：name 为事件名，vo 为结果（失败时为异常）
 */
public interface CallBack {

	void update(String name, Object vo);
}
