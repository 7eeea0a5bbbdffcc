/*
 * A click listener fixed to one position: a click passes the clicked view and that position to the
 * adapter's onHeaderClick.
 */
package com.symetor.ui.widget.listview;

import android.view.View;

import com.edog.ELibrary;

class ItemClickListener implements View.OnClickListener{
    final ListDataAdapter adapter;
    final int position;

    ItemClickListener(ListDataAdapter adapter,int position){
        this.adapter = adapter;
        this.position = position;
    }

    static{
        ELibrary.getLibrary().i1("MjY4NDM3NzE4");
    }

    @Override
    public void onClick(View v) {
        adapter.onHeaderClick(v, position);
    }
}
