/*
 * Supplies a support-library pager with one page per fragment in the given list, in list order.
 * The list is kept by reference, not copied, and getItemPosition keeps the superclass answer.
 */
package com.symetor.mpcnewtouch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class FragmentPageAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private List<Fragment> fragments;

	public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	// Returns the fragment shown on the given page.
	@Override
	public Fragment getItem(int index) {
		return fragments.get(index);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

}
