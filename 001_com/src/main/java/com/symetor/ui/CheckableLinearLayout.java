package com.symetor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Layout that tracks a checked state, shows it through its first child's text color and exposes it
 * as state_checked for drawables.
 */
@SuppressLint("NewApi")
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean checked;
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

	public CheckableLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The first child must be a TextView: a different view type throws ClassCastException, and
        // an empty layout gives null here and throws NullPointerException.
        TextView textView = (TextView) getChildAt(0);
        if (checked) {
            textView.setTextColor(Color.BLUE);
        } else {
            textView.setTextColor(Color.BLACK);
        }
        // Without this refresh, onCreateDrawableState is not asked again and the background keeps
        // its old checked look.
        refreshDrawableState();//刷新按钮的状态
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    //判断是否选中
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the single state_checked entry can be merged in without
        // overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means click listeners already see the new checked
        // value.
        toggle();
        return super.performClick();
    }
}
