/*
 * A horizontal LinearLayout row holding one title TextView, sized and padded from DimenConfig
 * values when the row is constructed; bind is the entry point that takes a raw Map of row data.
 */
package com.symetor.pay.keyboard;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.pay.layout.DimenConfig;
import com.edog.ELibrary;

import java.util.Map;

/**
 * 文本控件
 */
final class TextRow extends LinearLayout {
    protected TextView titleView;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDIw");
    }

    public TextRow(Context context) {
        super(context);

        this.setOrientation(LinearLayout.HORIZONTAL);

        titleView = new TextView(getContext());
        // MATCH_PARENT width lets the title take the whole row.
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // navHeight is used as the text size, which the one-argument setTextSize reads as scaled
        // pixels.
        titleView.setTextSize(DimenConfig.navHeight);
        // -16777216 is 0xFF000000, opaque black.
        titleView.setTextColor(-16777216);
        // Padding order is left, top, right, bottom, each from a different DimenConfig value.
        titleView.setPadding(DimenConfig.captionSize, DimenConfig.hintInset, DimenConfig.labelInset,
                DimenConfig.errorInset);

        addView(titleView);
    }

    public final void bind(Map data) {
    }
}
