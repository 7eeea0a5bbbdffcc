package com.symetor.onlinechat.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.brinolin.main.R;

/**
 * 表情翻页时移动页码圆点
 */
class EmoticonPageChangeListener implements ViewPager.OnPageChangeListener {
	final CustomerManagerView view;

	EmoticonPageChangeListener(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		View old = CustomerManagerView.selectedDotOf(view);
		if (old != null) {
			old.setBackgroundResource(R.drawable.page_dot_normal);
		}
		View dot = CustomerManagerView.pageDotsLayoutOf(view).getChildAt(position);
		if (dot != null) {
			dot.setBackgroundResource(R.drawable.page_dot_focus);
			CustomerManagerView.setSelectedDot(view, dot);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
