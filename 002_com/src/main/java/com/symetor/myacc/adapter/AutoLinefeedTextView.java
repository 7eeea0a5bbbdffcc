/*
 * Checks whether the text, measured as one line with the view's paint, is wider than the width the
 * parent offers, and reports that to an optional callback. onMeasure stores the flag and onDraw
 * passes it on after each draw, so the callback runs on every redraw, not only when the value
 * changes.
 */
package com.symetor.myacc.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoLinefeedTextView extends TextView {

    public interface OverflowCallback {
        void onOverflowChanged(boolean isOverflow);
    }
    private OverflowCallback callback;

    private boolean overflowed = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float specSize = MeasureSpec.getSize(widthMeasureSpec);
        TextPaint paint = getPaint();
        float textSize = paint.measureText(getText().toString());
        // For example, text measuring 320 px against a 300 px spec sets overflowed to true.
        overflowed = textSize > specSize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public AutoLinefeedTextView(Context context) {
        super(context);
    }

    public AutoLinefeedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinefeedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(OverflowCallback callback) {
        this.callback = callback;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a registered callback, the measured flag is simply kept.
        if (null != callback) {
            callback.onOverflowChanged(overflowed);
        }
    }

}
