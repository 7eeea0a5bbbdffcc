package com.symetor.newfalsh;

/**
 * 快讯状态变化
 */
public interface FlashListener {
	void onFlashChanged();
}
