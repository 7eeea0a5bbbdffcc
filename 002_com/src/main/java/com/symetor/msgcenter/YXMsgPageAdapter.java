/*
 * Supplies a fixed list of prebuilt page views to a ViewPager, one page per list entry.
 * instantiateItem attaches the view for a position and returns that view as the page key, and
 * destroyItem detaches it again. The other overrides only pass through to PagerAdapter.
 */
package com.symetor.msgcenter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.symetor.common.log.Logger;

import java.util.ArrayList;

public class YXMsgPageAdapter extends PagerAdapter {
    private ArrayList<View> pageViews;

    public YXMsgPageAdapter(Context context, ArrayList<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the page view itself, so a page matches only its own
        // view.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public void finishUpdate(View container) {
        super.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        Logger.debug("instantiateItem:"+container+" pos:"+position);
        try {
            // Adding a view that already has a parent throws, so a view still attached is returned
            // as it is.
            if(pageViews.get(position).getParent() == null){//如果第一次创建
                ((ViewPager) container).addView(pageViews.get(position), 0);//初始化布局
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageViews.get(position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void startUpdate(View container) {
        super.startUpdate(container);
    }
}
