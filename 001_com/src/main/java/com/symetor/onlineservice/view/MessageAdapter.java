/*
 * List adapter for chat messages that keeps a map of message ids so the same message is not listed
 * twice. The generic add, insert and remove calls are routed to typed methods that update the map
 * and the list together. Each row is built fresh by ChatMessageViewFactory, and refresh redraws
 * the list and scrolls to the last row.
 */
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

public class MessageAdapter extends ArrayAdapter {

    private Context context;
    private ListView listView;
    /**
     * Holds each listed message whose id is not null. Messages without an id never enter it and
     * are not checked for duplicates.
     */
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

    /**
     * Each row is the view ChatMessageViewFactory builds for the message: its direction and type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessageView messageView = ChatMessageViewFactory.getInstance().createMessageView(context, (ChatMessage) getItem(position));
        View view = messageView == null ? null : messageView.createView();
        // A blank View stands in when no row view can be built, so the list never receives null.
        return view != null ? view : new View(context);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * After a page of history: the first page (loading) shows the newest message.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            refresh();
        } else {
            notifyDataSetChanged();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A message already shown (same id) is not added again.
     */
    public void insertMessage(ChatMessage chatMessage, int position) {
        // putIfAbsent returns the message already stored under that id, if any, which means that
        // message is already listed.
        if (chatMessage.id != null && messageMap.putIfAbsent(chatMessage.id, chatMessage) != null) {
            return;
        }
        // Positions past the end are clamped: with three messages, position 10 inserts at index 3.
        super.insert(chatMessage, Math.min(position, getCount()));
    }

    public void addMessage(ChatMessage chatMessage) {
        if (chatMessage.id == null || messageMap.putIfAbsent(chatMessage.id, chatMessage) == null) {
            super.add(chatMessage);
        }
        // Runs even when a duplicate was skipped, so the list still scrolls to its end.
        refresh();
    }

    private void removeMessageLocal(ChatMessage chatMessage) {
        // For a known id, the stored instance is removed from the list rather than the argument,
        // so another object with the same id still removes the shown row. An unknown id removes
        // nothing.
        ChatMessage shown = chatMessage.id == null ? chatMessage : messageMap.remove(chatMessage.id);
        if (shown != null) {
            super.remove(shown);
        }
    }

    public void removeMessage(ChatMessage chatMessage) {
        removeMessageLocal(chatMessage);
        notifyDataSetChanged();
    }

    public ChatMessage getMessage(Long id) {
        return id == null ? null : messageMap.get(id);
    }

    @Override
    public void clear() {
        // Clearing the map as well lets messages with the same ids be added again afterwards.
        messageMap.clear();
        super.clear();
    }

    /**
     * Redraws the list and shows its last message.
     */
    public void refresh() {
        notifyDataSetChanged();
        if (listView != null && getCount() > 0) {
            // Selecting the last index scrolls to the newest message; with five messages, that is
            // position 4.
            listView.setSelection(getCount() - 1);
        }
    }
}
