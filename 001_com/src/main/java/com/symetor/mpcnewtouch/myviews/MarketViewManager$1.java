/*
 * List item click listener bound to the MarketViewManager passed to its constructor; its static
 * initialiser makes an ELibrary i1 call when the class first loads.
 */
package com.symetor.mpcnewtouch.myviews;

import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;

class MarketViewManager$1 implements AdapterView.OnItemClickListener {
    final MarketViewManager manager;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MTA4");
    }

    MarketViewManager$1(MarketViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }
}
