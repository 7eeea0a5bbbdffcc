package com.symetor.mbs.booking_v2.widget;

import android.view.View;
import android.widget.TextView;

/**
 * 输入框获得焦点且有内容时显示其清除按钮，失去焦点时隐藏。
 */
public class FocusVisibilityListener implements View.OnFocusChangeListener {

    private final View clearButton;

    public FocusVisibilityListener(View clearButton) {
        this.clearButton = clearButton;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        boolean hasText = v instanceof TextView && ((TextView) v).getText().length() > 0;
        clearButton.setVisibility(hasFocus && hasText ? View.VISIBLE : View.GONE);
    }
}
