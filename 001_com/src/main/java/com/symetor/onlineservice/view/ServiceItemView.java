/*
 * Wraps another ChatMessageView. It reuses the source's message and places the source's view
 * inside the incoming-message layout, so that content appears framed as a received message.
 */
package com.symetor.onlineservice.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brinolin.main.R;
import com.edog.ELibrary;

public class ServiceItemView extends ChatMessageView {

    private final ChatMessageView source;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzEz");
    }

    public ServiceItemView(Context context, ChatMessageView view) {
        super(context, view.message);
        source = view;
    }

    /**
     * The source's content on the left.
     */
    @Override
    public View createView() {
        View messageView = inflater.inflate(R.layout.jst_in_message_view, null);
        View content = source == null ? null : source.createView();
        // If the source yields no view, the frame is returned empty.
        if (content != null) {
            ((ViewGroup) messageView.findViewById(R.id.in_message_content)).addView(content);
        }
        return messageView;
    }
}
