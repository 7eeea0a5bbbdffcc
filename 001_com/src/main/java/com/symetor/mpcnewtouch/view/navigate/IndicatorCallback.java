/*
 * Single-method listener that is notified when the indicator's elements change.
 */
package com.symetor.mpcnewtouch.view.navigate;

/**
 * 布局系列元素改变监听
 */
public interface IndicatorCallback
{
	void onChanged();
}
