/*
 * Limits how many digits may follow the decimal point in amount fields, either live through a
 * TextWatcher or by one-off truncation that rewrites the field. One shared instance keeps the last
 * watcher it attached.
 */
package com.symetor.gold_investment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.symetor.comm.ui.edittxt.CcbEditText;

/**
 * 主要用于控制金额输入框输入小数点后面位数限制功能。
 * 管理TextWatcher
 * DecimalTextWatcher
 */
public class DecimalLimiter {
    static DecimalLimiter instance;
    DecimalTextWatcher watcher;

    /**单例模式*/
    public static DecimalLimiter getInstance() {
        if (instance == null) {
            instance = new DecimalLimiter();
        }
        return instance;
    }

    /**绑定小数限制文本监听*/
    public void attachWatcher(EditText inputEt, int dp) {
        // Each call replaces the stored watcher; earlier watchers stay attached to their own
        // fields, but getWatcher returns only the newest one.
        watcher = new DecimalTextWatcher(inputEt, dp);
        inputEt.addTextChangedListener(watcher);
    }

    /**获取当前watcher*/
    public DecimalTextWatcher getWatcher() {
        return watcher == null ? null : watcher;
    }

    /**输入框小数转整数*/
    public String truncateToInteger(CcbEditText inputEt,String st){
        String sb = st;
        /**含有“.”小数点则截去小数点及其后面的内容*/
        if(sb.contains(".") && sb.length()-sb.lastIndexOf(".")> 0) {
            // Cuts at the last point: "12.5" becomes "12", and the cursor goes to index 1, before
            // its final digit.
            int lastIndexOf = sb.lastIndexOf(".") + 0;
            sb = sb.substring(0, lastIndexOf);
            inputEt.setText(sb);
            inputEt.setSelection(sb.length() - 1);
        }
        return sb;
    }

    /**输入框小数保留一位小数*/
    public String truncateToOneDecimal(EditText inputEt,String st){
        String sb = st;
        /**改变之后的字符值是否含有“.”小数点？则替换输入框内容为截取小数点后一位的内容*/
        if (sb.contains(".") && sb.length() - sb.lastIndexOf(".") > 2) {
            int lastIndexOf = sb.lastIndexOf(".") + 2;
            sb = sb.substring(0, lastIndexOf);
            inputEt.setText(sb);
            inputEt.setSelection(sb.length() - 1);
        }
        return sb;
    }

    /**文本输入变动监控，限制小数点后面输入位数*/
    public class DecimalTextWatcher implements TextWatcher {

        private EditText input;
        private int decimalPlaces;

        public DecimalTextWatcher(EditText input,
                                  int decimalPlaces) {
            this.input = input;
            this.decimalPlaces = decimalPlaces;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**在afterTextChanged方法中截去超出限制的位数*/
        @Override
        public void afterTextChanged(Editable s) {
            // decimalPlaces counts the point itself: with 3, "12.345" (4 characters from the
            // point) becomes "12.34". setText re-enters this method, which stops once the tail is
            // short enough.
            if (s.toString().contains(".") && s.toString().length() - s.toString().lastIndexOf(".") > decimalPlaces) {
                int lastIndexOf = s.toString().lastIndexOf(".") + decimalPlaces;
                input.setText(s.toString().substring(0, lastIndexOf));
                input.setSelection(input.getText().length());
            }
        }

    }
}
