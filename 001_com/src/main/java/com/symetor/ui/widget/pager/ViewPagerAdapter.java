/*
 * A PagerAdapter built from a list of page views and a Context. ViewPager asks it for the page
 * count, adds and removes pages through instantiateItem and destroyItem, and matches page views to
 * returned keys with isViewFromObject.
 */
package com.symetor.ui.widget.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.edog.ELibrary;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
    private List<View> views;
    private Context context;

    static{
        ELibrary.getLibrary().i1("MjY4NDM3NzE2");
    }

    public ViewPagerAdapter(List<View> views, Context context){
        this.views = views;
        this.context = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }


    public Object instantiateItem(ViewGroup container, int position) {

        return null;
    }
}
