/*
 * A ListView that passes a fixed string to the library's i1 method when the class loads and never
 * intercepts touch events from its rows.
 */
package com.symetor.openservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.edog.ELibrary;

public class CornerListView extends ListView {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MzQ3");
    }

    public CornerListView(Context context) {
        super(context);
    }

    public CornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false means the list never takes a gesture over from its children, so each touch
     * is first offered to the child under it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
