package com.symetor.mbs.booking_v2.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框内容变化时显示或隐藏其清除按钮：有内容时显示，无内容时隐藏。
 */
public class ClearButtonWatcher implements TextWatcher {

    private final View clearButton;

    public ClearButtonWatcher(View clearButton) {
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
