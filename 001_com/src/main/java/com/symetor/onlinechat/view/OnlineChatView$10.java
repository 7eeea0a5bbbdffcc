/*
 * Page-change listener for a ViewPager that keeps the OnlineChatView it was built with; its
 * scroll-state, scrolled and page-selected callbacks all take no action.
 */
package com.symetor.onlinechat.view;

import android.support.v4.view.ViewPager;

import com.edog.ELibrary;

class OnlineChatView$10 implements ViewPager.OnPageChangeListener {

	final OnlineChatView chatView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjM1");
	}

	OnlineChatView$10(OnlineChatView chatView) {
		this.chatView = chatView;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int pageIndex) {
	}
}
