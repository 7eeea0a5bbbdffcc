package com.vellarex.accountpayment.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.common.safe.SafeHelper;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;

import java.lang.ref.WeakReference;

/**
 * 支付页面输入框的辅助：键盘类型、长度限制、焦点、卡号显示、密码取值
 */
public class EditTextHelper {

    /** 最近一次设置焦点或关联的页面，hideKeyboard 作用于它 */
    private static WeakReference<Activity> current;

    /**
     * 设置键盘类型：小于0为普通键盘；大于0为数字键盘，且该数值为最大长度
     */
    public void setKeyboardType(EditText editText, int type) {
        if (type < 0) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            return;
        }
        if (editText instanceof CcbSafePasswordEditText) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        setMaxLength(editText, type);
    }

    public void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    /**
     * 关联页面，之后 hideKeyboard 隐藏该页面的键盘
     */
    public void attach(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    /**
     * 让页面当前的输入框取得焦点并弹出键盘
     */
    public void requestFocusOn(Activity activity) {
        attach(activity);
        View view = activity.getCurrentFocus();
        if (view != null) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void hideKeyboard() {
        Activity activity = current == null ? null : current.get();
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 卡号每4位加一个空格显示
     */
    public void formatCardNumber(TextView view, String cardNo) {
        if (cardNo == null) {
            view.setText("");
            return;
        }
        String s = cardNo.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(s.charAt(i));
        }
        view.setText(sb.toString());
    }

    /**
     * 输入内容，去掉所有空格
     */
    public String getTrimmedText(EditText editText) {
        return editText.getText().toString().replace(" ", "").trim();
    }

    /**
     * 密码框内容经安全组件加密后的串，用于上送
     */
    public String getDecryptedText(CcbSafePasswordEditText passwordInput) {
        String s = SafeHelper.encrypt(passwordInput.getText().toString());
        return s == null ? "" : s;
    }

    /**
     * 与 getDecryptedText 相同
     */
    public String getPassword(CcbSafePasswordEditText passwordInput) {
        return getDecryptedText(passwordInput);
    }
}
