/*
 * ListView that never intercepts touch events: returning false from onInterceptTouchEvent leaves
 * each gesture with the child that received it, instead of the list taking it over.
 */
package com.symetor.common.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.edog.ELibrary;

public class CornerListView extends ListView {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODY5");}

    public CornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerListView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return false;
    }
}
