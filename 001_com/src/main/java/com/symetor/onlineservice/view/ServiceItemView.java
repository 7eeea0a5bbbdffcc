package com.symetor.onlineservice.view;

import android.content.Context;
import android.view.View;

import com.edog.ELibrary;

/**
 * Message view built from another ChatMessageView. It shares that view's message, and the original
 * stays reachable as source.
 */
public class ServiceItemView extends ChatMessageView {

    private final ChatMessageView source;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzEz");
    }

    public ServiceItemView(Context context, ChatMessageView view) {
        // view must be non-null, because its message is read before the superclass is built.
        super(context, view.message);
        source = view;
    }

    @Override
    public View createView() {
        return null;
    }
}
