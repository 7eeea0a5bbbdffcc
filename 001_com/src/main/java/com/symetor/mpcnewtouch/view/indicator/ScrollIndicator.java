/*
 * Sets out what a tab scroll indicator must supply: the view it draws, where that view sits
 * relative to the tabs, and the width and x position for a given tab index. Scroll progress comes
 * in through onScroll as a position, a fractional offset and a pixel offset, so the indicator can
 * track movement between tabs.
 */
package com.symetor.mpcnewtouch.view.indicator;

import android.view.View;

/**
 * Tab的滑动指示器接口<br>
 * 根据{@link #getIndicatorPosition()}进行绘制
 *
 */
public interface ScrollIndicator {

	View getIndicatorView(); // Tab滑动指示器View

	/**
	 * 滑动指示器的绘制位置
	 */
	enum IndicatorPosition 
	{
		/**
		 * 在tab顶部进行直接绘制
		 */
		TOP,
		/**
		 * 在tab顶部进行浮动绘制
		 */
		TOP_FLOAT,
		/**
		 * 在tab底部进行直接绘制
		 */
		BOTTOM,
		/**
		 * 在tab底部进行浮动绘制
		 */
		BOTTOM_FLOAT,
		/**
		 * 在tab滚动中浮动画在绘制文字的左右，作为tab的背景颜色
		 */
		CENTENT,
		/**
		 * 在tab每个子Item的中部绘制作为背景
		 */
		CENTENT_BACKGROUND
	}
	
	/**
	 * 滑动指示器的绘制位置
	 */
	IndicatorPosition getIndicatorPosition();  
	
	/**
	 * 当viewpager在滚动时回调
	 */
	void onScroll(int position, float positionOffset, int positionOffsetPixels);
	
	/**
	 * 此值用来确定自定义的TabWidth为多少
	 */
	int getTabWidth(int position);
	
	int getTabX(int position);
}
