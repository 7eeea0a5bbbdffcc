/*
 * Vertical LinearLayout that fills its parent and stacks rows or single keys in the order they are
 * added, taking its layout weight from the caller.
 */
package com.symetor.keyboard.keys;

import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;

import com.edog.ELibrary;

public class KeyColumn extends LinearLayout {
    
    static {
        ELibrary.getLibrary().i1("MjY4NDM2OTYy");
    }
    
    public KeyColumn(Context context) {
        // A weight of 1 gives equal shares to sibling columns that also use this default.
        this(context, 1.f);
    }

    public KeyColumn(Context context, float weight) {
        super(context);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.weight = weight;
        setLayoutParams(params);
        setOrientation(VERTICAL);
        // The splitting switch exists only from API 11. Turning it off keeps every pointer of a
        // gesture on the child the first pointer touched.
        if(Build.VERSION.SDK_INT>10) {
            setMotionEventSplittingEnabled(false);
        }
    }

    public void addRow(final KeyRow row) {
        addView(row);
    }

    public void add(final Key key) {
        addView(key);
    }
}
