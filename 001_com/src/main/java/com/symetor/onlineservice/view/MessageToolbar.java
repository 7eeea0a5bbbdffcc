/*
 * Popup offering a delete action and, for view type 1, a copy action, drawn just above an anchor
 * view. A static reference to the most recently built toolbar lets each new toolbar dismiss the
 * previous one if it is still showing.
 */
package com.symetor.onlineservice.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.util.Logger;

public class MessageToolbar extends PopupWindow {
    public static final String TAG = MessageToolbar.class.getSimpleName();
    private LinearLayout toolbar;

    private static MessageToolbar current;

    public MessageToolbar(Context context, ActionListener listener, int viewType) {
        super(context);

        // Errors from dismissing the old popup are swallowed so the new toolbar is still built.
        if (current != null && current.isShowing()) {
            try {
                current.dismiss();
            } catch (Throwable e) {
                // ignore
            }
        }

        // current keeps pointing at this toolbar even after it is dismissed; the isShowing check
        // above handles that case.
        current = this;

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background leaves only the inflated toolbar visible.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A focusable popup receives key events such as back instead of the window below.
        this.setFocusable(true);
        this.setOutsideTouchable(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.toolbar = (LinearLayout) inflater.inflate(R.layout.jst_message_toolbar, null, false);
        this.setContentView(this.toolbar);
        ((TextView) this.toolbar.findViewById(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3MzIy");
            }

            @Override
            public void onClick(View v) {
            }
        });

        // Only view type 1 shows the copy action; any other value hides its container and the
        // space it takes.
        if (viewType == 1) {
            this.toolbar.findViewById(R.id.copyContainer).setVisibility(View.VISIBLE);
        } else {
            this.toolbar.findViewById(R.id.copyContainer).setVisibility(View.GONE);
        }
        ((TextView) this.toolbar.findViewById(R.id.btn_copy)).setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3MzIz");
            }

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        ViewGroup contentView = (ViewGroup) toolbar;
        // UNSPECIFIED specs let the toolbar report its natural size before it has been shown.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, heightSpec);
        final int width = contentView.getMeasuredWidth();
        final int height = contentView.getMeasuredHeight();

        Logger.debug(TAG, String.format("showAsDropDown(%s, %s)...", width, height));

        anchor.measure(widthSpec, heightSpec);
        // The drop-down would start at the anchor's bottom. Moving up by the anchor's height plus
        // the toolbar's height puts the toolbar just above the anchor; for example, a 120 px
        // toolbar and a 200 px anchor give -320.
        super.showAsDropDown(anchor, 0, 0 - height - anchor.getHeight());
    }

    public interface ActionListener {

        void onClick(int action);
    }
}
