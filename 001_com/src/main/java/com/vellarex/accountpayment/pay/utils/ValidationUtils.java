package com.vellarex.accountpayment.pay.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 输入检查与参数编码
 */
public class ValidationUtils {

    /**
     * 输入框去掉首尾空白后是否有内容
     */
    public static boolean hasText(EditText editText) {
        return editText != null && editText.getText() != null && editText.getText().toString().trim().length() > 0;
    }

    /**
     * 输入框有内容时按钮可用，为空时不可用
     */
    public static void bindEnableButton(final EditText editText, final Button button) {
        button.setEnabled(hasText(editText));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                button.setEnabled(hasText(editText));
            }
        });
    }

    /**
     * 与 bindEnableButton 相同：输入框为空时按钮置灰
     */
    public static void bindDisableButton(EditText editText, Button button) {
        bindEnableButton(editText, button);
    }

    /**
     * 中文字段按 GBK 做 URL 编码；null 返回空串
     */
    public static String encodeChinese(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "GBK");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
