/*
 * Horizontal row that holds its keys in a middle LinearLayout placed between two spacer layouts of
 * weight 1. The caller's weight goes to that middle layout, and later keys and columns are added
 * there, so the spacers stay at both ends.
 */
package com.symetor.keyboard.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.LinearLayout;

import com.edog.ELibrary;

public class KeyRow extends LinearLayout {
    
    static {
        ELibrary.getLibrary().i1("MjY4NDM2OTYz");
    }
    
    private LinearLayout mMainLayout;

    public KeyRow(Context context) {
        // The default weight of 0 goes to the middle layout, not to the row.
        this(context, 0.f);
    }

    public KeyRow(Context context, float weight) {
        super(context);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The row always takes weight 1, whatever the argument, so rows stacked in one KeyColumn
        // share its height equally. The one-pixel top and bottom margins leave a gap between rows.
        params.weight = 1.0f;
        params.setMargins(0, 1, 0, 1);
        setLayoutParams(params);
        
        LinearLayout preMainLayout = new LinearLayout(context);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.weight = 1.0f;
        addView(preMainLayout, params);
        
        mMainLayout = new LinearLayout(context);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.weight = weight;
        addView(mMainLayout, params);
        
        LinearLayout preSubLayout = new LinearLayout(context);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.weight = 1.0f;
        addView(preSubLayout, params);
        
        // Only the middle layout, which holds the keys, stops splitting touches. This call needs
        // API 11 or later.
        if(Build.VERSION.SDK_INT>10) {
            mMainLayout.setMotionEventSplittingEnabled(false);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    }

    public void addColumn(final KeyColumn column) {
        mMainLayout.addView(column);
    }

    public void add(final Key key) {
        mMainLayout.addView(key);
    }
}
