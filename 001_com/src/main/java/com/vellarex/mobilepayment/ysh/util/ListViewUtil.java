package com.vellarex.mobilepayment.ysh.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 中的 ListView：按全部条目计算高度，使列表完整显示
 */
public class ListViewUtil {

    /**
     * 高度 = 各条目高度 + 分隔线 + 上下内边距
     */
    public static void setHeightWithPadding(ListView listView) {
        int height = measureItems(listView);
        if (height < 0) {
            return;
        }
        height += listView.getPaddingTop() + listView.getPaddingBottom();
        applyHeight(listView, height);
    }

    /**
     * 高度 = 各条目高度 + 分隔线 + 上下外边距
     */
    public static void setHeightWithMargins(ListView listView) {
        int height = measureItems(listView);
        if (height < 0) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            height += mp.topMargin + mp.bottomMargin;
        }
        applyHeight(listView, height);
    }

    private static int measureItems(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return -1;
        }
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        if (adapter.getCount() > 1) {
            total += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        return total;
    }

    private static void applyHeight(ListView listView, int height) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        listView.setLayoutParams(params);
    }
}
