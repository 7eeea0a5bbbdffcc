/*
 * A BaseAdapter whose state is a list of string-keyed maps, a layout resource id, an array of
 * keys, an array of view ids, an inflater and a cache of views keyed by position.
 */
package com.symetor.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.edog.ELibrary;

import java.util.List;
import java.util.Map;

/*
 * 本类主要用于代码方式映射map传值给view
 * */
public class SimpleMapAdapter extends BaseAdapter{
    private List<? extends Map<String,?>> data;
    private int resource;
    private String[] from;
    private int[] to;
    private LayoutInflater inflater;
    private Map<Integer, View> viewCache;

    static{
        ELibrary.getLibrary().i1("MjY4NDM3NzEy");
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        // Returns the cached view's id when the cache has more entries than position, otherwise
        // -1L. For example, with 3 cached views, position 2 gives that view's id and position 3
        // gives -1. The cache must hold a view for every key below its size.
        return viewCache != null && viewCache.size() > position ? viewCache.get(position).getId() : Long.parseLong("-1");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return null;
    }

    private void bindValue(View view, Map<String, ?> dataSet, String key ){
    }
}
