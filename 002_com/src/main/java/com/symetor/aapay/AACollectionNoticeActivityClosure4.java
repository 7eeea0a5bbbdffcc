/*
 * List adapter built on SimpleAdapter that binds row maps to views and overrides setViewImage and
 * getView. It keeps the owning activity in a final field, where
 * AACollectionNoticeActivityClosure4x1 can reach it through its adapter field.
 */
package com.symetor.aapay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.edog.ELibrary;

import java.util.List;

class AACollectionNoticeActivityClosure4 extends SimpleAdapter {
    @Override
    public void setViewImage(ImageView imageView, String url) {}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
    final AACollectionNoticeActivity activity;
    // Hands this class to ELibrary at load time
    static {
        ELibrary.getLibrary().i1("NTg=");
    }
    AACollectionNoticeActivityClosure4(AACollectionNoticeActivity activity, Context context, List dataList, int resource, String[] from, int[] to) {
        // The superclass constructor must run first. SimpleAdapter matches from and to by index,
        // so from[i] is bound to the view with id to[i] in the resource layout.
        super(context, dataList, resource, from, to);
        this.activity = activity;
    }
}
