package com.symetor.mpcnewtouch.util;

import android.content.Context;
import android.widget.ListView;

import com.edog.ELibrary;

public class ListViewHelper {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDg1");
    }

    public static void fitListView(Context ctx, int totalWidth, ListView listView) {
    }
}
