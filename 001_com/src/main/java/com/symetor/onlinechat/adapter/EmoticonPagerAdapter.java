/*
 * PagerAdapter that holds a list of ready-made page views. It overrides the older callbacks of the
 * support pager that take a View container.
 */
package com.symetor.onlinechat.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.edog.ELibrary;

import java.util.List;

public class EmoticonPagerAdapter extends PagerAdapter {
    
    /**
     * The list is kept by reference exactly as given, and this constructor makes no copy.
     */
    private List<View> views;
    static {
    	ELibrary.getLibrary().i1("MjY4NDM3MTQ1");
    }
    
    public EmoticonPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }

    /**
     * This method and destroyItem override the overloads that take a View container, not the ones
     * that take a ViewGroup.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        return null;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object){
    }

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	/**
	 * Returning null means the adapter contributes no saved state of its own, so restoreState gets
	 * nothing from this adapter to read back.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

}
