/*
 * Shows text on a single line that scrolls endlessly as a marquee: every constructor applies the
 * same setup, and isFocused always reports true.
 */
package com.symetor.shake_everyday.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }

    public MarqueeTextView(Context context) {
        super(context);
        setupMarquee();
    }

    /**
     * TextView runs its marquee only while it reports focus or selection, so returning true keeps
     * the text scrolling even when another view holds real focus.
     */
    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {// 重写当前文本框的isFocused()方法, 让该文本框无论何时都能够获得焦点
        return true;
    }

    private void setupMarquee() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1); // 这里的-1的意思是无限次数循环运动
    }
}
