package com.symetor.mbs.booking_v2.widget;

import android.text.Editable;
import android.view.View;

/**
 * 金额输入框：小数点后最多保留两位，并像 ClearButtonWatcher 一样显示或隐藏清除按钮。
 */
public class DecimalInputWatcher extends ClearButtonWatcher {

    private static final int MAX_DECIMALS = 2;

    public DecimalInputWatcher(View clearButton) {
        super(clearButton);
    }

    @Override
    public void afterTextChanged(Editable s) {
        int point = s.toString().indexOf('.');
        // Deleting the extra digits fires this watcher again with the shortened text.
        if (point >= 0 && s.length() - 1 - point > MAX_DECIMALS) {
            s.delete(point + 1 + MAX_DECIMALS, s.length());
            return;
        }
        super.afterTextChanged(s);
    }
}
