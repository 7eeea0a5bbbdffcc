package com.symetor.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.symetor.securekeypad.EncryptedKeyPadResult;
import com.symetor.securekeypad.KeyBufferImpl;
import com.symetor.securekeypad.KeyboardListener;
import com.symetor.securekeypad.ShowStateListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import CCB.NETBANK.SAFE.SafeManager;

/**
 * 安全密码键盘：绑定的输入框获得焦点时在容器页面底部弹出随机键盘（KeyBoardViewMain），
 * 加密时每个输入的字符都经安全组件加密后存入 KeyBufferImpl，输入框里只显示 "*"。
 * getCiphertext() 给出整段输入的密文，getHashEncrypt() 给出密码的加密摘要（setHashable(true) 时），
 * getCode() 给出最近一次加密的结果码。
 */
public class Keyboard implements KeyboardListener {

    private static final String MASK = "*";

    private final Context context;
    private final Activity container;
    private final SafeManager safeManager;
    private final KeyBufferImpl keyBuffer;
    private final KeyboardWindow keyboardWindow = new KeyboardWindow();

    private EditText editText;
    private ShowStateListener showStateListener;
    private PopupWindow popup;

    private boolean encrypt = false;
    private boolean shiftKey = true;
    private boolean hashable = false;
    private int kbType = 1;
    private int inputLength = 0;
    private int count = 0;
    private EncryptedKeyPadResult result;

    public Keyboard(Context context, Activity container) {
        this.context = context;
        this.container = container;
        safeManager = new SafeManager(context);
        keyBuffer = new KeyBufferImpl(safeManager);
    }

    /**
     * 绑定输入框：点击或获得焦点时弹出键盘，失去焦点时收起
     */
    public void bind(EditText editText, ShowStateListener listener) {
        this.editText = editText;
        this.showStateListener = listener;
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.requestFocus();
                    show();
                }
                // 不交给输入框，系统输入法不弹出
                return true;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    show();
                } else {
                    hide();
                }
            }
        });
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setShiftKey(boolean shiftKey) {
        this.shiftKey = shiftKey;
    }

    public void setKbType(int kbType) {
        this.kbType = kbType;
    }

    /**
     * 最多可输入的字符数，0 为不限
     */
    public void setInputLength(int inputLength) {
        this.inputLength = inputLength;
    }

    public void setHashable(boolean hashable) {
        this.hashable = hashable;
    }

    /**
     * 输入的密文；不加密时为输入框的文字
     */
    public String getCiphertext() {
        if (!encrypt) {
            return editText == null ? "" : editText.getText().toString();
        }
        return encrypted().getCipher();
    }

    /**
     * 密码的加密摘要，setHashable(true) 时才有
     */
    public String getHashEncrypt() {
        return encrypt ? encrypted().getText() : null;
    }

    /**
     * 最近一次加密的结果码，0 为成功
     */
    public String getCode() {
        return encrypt ? String.valueOf(encrypted().getIndex()) : "0";
    }

    /**
     * 比较两个加密摘要：0 相同，1 不同，-1 安全组件未通过校验
     */
    public int comparePWDHash(String hash1, String hash2) {
        return safeManager.compareSigns(hash1, hash2);
    }

    // 输入不变时只加密一次：KeyBufferImpl.encrypt 之后缓冲的分段会清空
    private EncryptedKeyPadResult encrypted() {
        if (result == null) {
            String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
            result = keyBuffer.encrypt(safeManager, time, hashable);
        }
        return result;
    }

    private void show() {
        if (popup != null && popup.isShowing()) {
            return;
        }
        try {
            keyboardWindow.showKeyboard(this);
        } catch (Exception e) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Context viewContext = container != null ? container : editText.getContext();
        KeyBoardViewMain boardView = new KeyBoardViewMain(viewContext, dm);
        boardView.setOnKeysListener(keyboardWindow);
        boardView.setShift(shiftKey);
        boardView.setKeybordType(kbType);
        popup = new PopupWindow(boardView, ViewGroup.LayoutParams.FILL_PARENT, dm.heightPixels * 2 / 5);
        View anchor = container != null ? container.getWindow().getDecorView() : editText.getRootView();
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (showStateListener != null) {
            showStateListener.getShowState(true);
        }
    }

    private void hide() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            if (showStateListener != null) {
                showStateListener.getShowState(false);
            }
        }
        popup = null;
    }

    @Override
    public void sendText(String text) {
        if (editText == null || (inputLength > 0 && count >= inputLength)) {
            return;
        }
        count++;
        result = null;
        if (encrypt) {
            keyBuffer.append(text);
            editText.append(MASK);
        } else {
            editText.append(text);
        }
    }

    @Override
    public void sendFun(String function) {
        if ("delete".equals(function)) {
            if (count > 0 && editText != null) {
                count--;
                result = null;
                if (encrypt) {
                    keyBuffer.remove(1);
                }
                Editable text = editText.getText();
                if (text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
            }
        } else if ("finish".equals(function) || "cancel".equals(function)) {
            hide();
        } else if ("shiftSys".equals(function)) {
            // 换用系统输入法
            hide();
            if (editText != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * 字母、数字、符号键盘的切换由 KeyBoardViewMain 自己完成，这里没有别的事要做
     */
    @Override
    public void sendshift() {
    }
}
