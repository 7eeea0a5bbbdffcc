package com.symetor.onlineservice.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.symetor.onlineservice.model.ChatMessage;
import com.edog.ELibrary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps messages by id in a ConcurrentHashMap so lookups can come from threads other than the UI
 * thread. The standard add, insert and remove methods route into the typed methods.
 */
public class MessageAdapter extends ArrayAdapter {

    private Context context;
    private ListView listView;
    private Map<Long, ChatMessage> messageMap = new ConcurrentHashMap<>();

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MzIx");
    }

    public MessageAdapter(Context context, ListView listView) {
        super(context, 0);
        this.context = context;
        this.listView = listView;
    }

    @Override
    public void add(Object chatMessage) {
        // Casts without a check, so passing anything but a ChatMessage throws ClassCastException.
        addMessage((ChatMessage) chatMessage);
    }

    @Override
    public void insert(Object chatMessage, int index) {
        insertMessage((ChatMessage) chatMessage, index);
    }

    @Override
    public void remove(Object chatMessage) {
        removeMessage((ChatMessage) chatMessage);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
    }

    public void setLoading(boolean loading) {
    }

    public void setContext(Context context) {
    }

    public void insertMessage(ChatMessage chatMessage, int position) {
    }

    public void addMessage(ChatMessage chatMessage) {
    }

    private void removeMessageLocal(ChatMessage chatMessage) {
    }

    public void removeMessage(ChatMessage chatMessage) {
    }

    /**
     * Looks a message up by its id. The result is null when no message is found.
     */
    public ChatMessage getMessage(Long id) {
        return null;
    }

    @Override
    public void clear() {
    }

    public void refresh() {
    }
}
