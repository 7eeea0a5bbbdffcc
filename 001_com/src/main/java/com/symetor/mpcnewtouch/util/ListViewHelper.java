package com.symetor.mpcnewtouch.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.edog.ELibrary;

public class ListViewHelper {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDg1");
    }

    /**
     * Sizes a list that sits inside a scrolling page to the height of its rows (the callers pass
     * the row count), so the page scrolls instead of the list.
     */
    public static void fitListView(Context ctx, int totalWidth, ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        int count = Math.min(totalWidth, adapter.getCount());
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height + listView.getDividerHeight() * Math.max(0, count - 1);
        listView.setLayoutParams(params);
    }
}
