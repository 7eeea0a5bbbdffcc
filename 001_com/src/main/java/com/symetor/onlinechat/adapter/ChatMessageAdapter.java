/*
 * ArrayAdapter over MessageItem objects that also keeps its own reference to the list it hands to
 * the superclass, plus a field for a loading view.
 */
package com.symetor.onlinechat.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.symetor.onlinechat.model.MessageItem;
import com.edog.ELibrary;

import java.util.List;

/**
 * 聊天消息列表适配器
 * 
 */
public class ChatMessageAdapter extends ArrayAdapter<MessageItem> {
    
    private List<MessageItem> messages;
    private View loadingView;
    
    static {
    	ELibrary.getLibrary().i1("MjY4NDM3MTMx");
    }
    
    public ChatMessageAdapter(Context context, List<MessageItem> messages) {
        // With resource 0 the superclass has no default row layout, so the overridden getView has
        // to supply every row itself.
        super(context, 0, messages);
        this.messages = messages;
    }
    
    /**
     * TargetApi tells lint that this body may use APIs from Jelly Bean onward without warning.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return null;
    }
}
