/*
 * Pager adapter over a fixed list of already-built views. Each page's view is added to the pager
 * when instantiated and removed when destroyed. The view itself serves as the page key.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 用于ViewPager的Adapter
 */
public class ViewListPagerAdapter extends PagerAdapter{

	private List<View> views=null;
	
	public ViewListPagerAdapter(List<View> listViews){
		this.views=listViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));  
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}
    
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public Parcelable saveState(){
		// Returning null means the adapter saves no page state of its own.
		return null;
	}
}
