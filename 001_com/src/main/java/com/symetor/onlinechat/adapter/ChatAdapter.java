/*
 * List adapter for chat messages. Its state is the message list, a context, a layout inflater, the
 * list view and a bitmap. Item ids are the row positions themselves.
 */
package com.symetor.onlinechat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.symetor.onlinechat.model.ChatMessage;
import com.edog.ELibrary;

import java.util.List;

public class ChatAdapter extends BaseAdapter
{
    private List<ChatMessage> items;
    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    private Bitmap avatar;
    
    static {
    	ELibrary.getLibrary().i1("MjY4NDM3MTQ0");
    }
    
    public void setItems(List<ChatMessage> messages)
    {}

    @Override
    public int getCount()
    {
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // Because the id is the position, a row's id shifts whenever rows before it are added or
        // removed.
        return position;
    }

    /**
     * Suppresses lint warnings for SimpleDateFormat without an explicit locale, for inflating with
     * a null parent, and for calls above the minimum API level.
     */
    @SuppressLint({ "SimpleDateFormat", "InflateParams", "NewApi" })
    @Override
    public View getView(int index, View view, ViewGroup parent)
    {
        return null;
    }
    
}
