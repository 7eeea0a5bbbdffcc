/*
 * Global-layout listener that keeps the JstSlidingDeleteListView given to its constructor; its
 * onGlobalLayout callback takes no action on the list.
 */
package com.symetor.onlinechat.view;

import android.view.ViewTreeObserver;

import com.edog.ELibrary;

class JstSlidingDeleteListView$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final JstSlidingDeleteListView listView;

    static {
        // registers the class with ELibrary
        ELibrary.getLibrary().i1("MjY4NDM3MjE0");
    }
    
    JstSlidingDeleteListView$1(JstSlidingDeleteListView listView) {
        this.listView = listView;
    }

    @Override
    public void onGlobalLayout() {
    }
}
