/*
 * Click listener that keeps the JstSlidingDeleteListView passed to its constructor; onClick takes
 * no action on the clicked view.
 */
package com.symetor.onlinechat.view;

import android.view.View;

class JstSlidingDeleteListView$2 implements View.OnClickListener {
    final JstSlidingDeleteListView listView;
    
    JstSlidingDeleteListView$2(JstSlidingDeleteListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
    }
}
