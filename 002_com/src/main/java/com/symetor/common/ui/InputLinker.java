package com.symetor.common.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 关联输入：前一个输入框输满最大长度后，焦点移到下一个输入框。
 */
public class InputLinker {

    public static void link(View first, final View next) {
        if (!(first instanceof TextView)) {
            return;
        }
        final TextView input = (TextView) first;
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int max = maxLength(input);
                if (max > 0 && s.length() >= max) {
                    next.requestFocus();
                }
            }
        });
    }

    private static int maxLength(TextView input) {
        for (InputFilter filter : input.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return -1;
    }
}
