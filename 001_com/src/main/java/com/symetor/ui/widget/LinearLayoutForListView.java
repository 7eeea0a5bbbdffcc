/*
 * A LinearLayout with a list-view-like interface: a SimpleMapAdapter, an AdapterView item click
 * listener, a row count, refresh and rebuild calls, a divider setting and a selected position. It
 * also implements View.OnClickListener itself.
 */
package com.symetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.edog.ELibrary;

//自定义线性布局模拟 1
public class LinearLayoutForListView extends LinearLayout implements View.OnClickListener{

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private Context context;
    private SimpleMapAdapter adapter;
    /**
     * Null until a listener is set.
     */
    private AdapterView.OnItemClickListener itemClickListener = null;

    static{
        ELibrary.getLibrary().i1("MjY4NDM3NzA2");
    }

    /**
     * This is the only constructor, and it is the two-argument form that layout inflation calls.
     */
    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        // Set after super, so it overrides any orientation given in the XML attributes.
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public SimpleMapAdapter getAdpater() {
        return null;
    }

    public void setAdapter(SimpleMapAdapter adapter	) {
    }

    public int getCount() {
        return 0;
    }

    @Override
    public void onClick(View v) {
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
    }

    public void refresh() {
    }

    public void setAdapterDottedLine(SimpleMapAdapter adapter) {
    }

    public void setDivider(int i) {

    }

    public void rebuild() {

    }

}
