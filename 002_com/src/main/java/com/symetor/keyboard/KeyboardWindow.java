/*
 * Receives key presses and relays them to a KeyboardListener callback: typed text goes to
 * sendText, known function codes become named sendFun calls, and any other code calls sendshift.
 * The callback is static and is set only by showKeyboard, which must run before any press arrives.
 * The static flag ends true after complete and false after cancel or switch.
 */
package com.symetor.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.symetor.securekeypad.KeyboardListener;
import com.symetor.keyboard.keys.Key;
import com.symetor.keyboard.keys.LetterKey;
import com.symetor.keyboard.keys.OnKeysListener;

public class KeyboardWindow implements OnKeysListener {

    private OnKeysListener mOnKeysListerner;
    private static Context mContext;
    private static KeyboardWindow mThis = null;
    private static PopupWindow mPopup;
    private DisplayMetrics mDm;
    private WindowManager.LayoutParams mWmParams;

    private static int popupWidth;// 键盘弹出的宽度
    public static int popHeight;// 键盘弹出的高度

    public static boolean flag = true;

    private String version = "V1.0";

    private boolean isShow = false;
    long UpcaseTime = 0;

    private EditText currEt = null;

    private BroadcastReceiver broadcastRe = null;

    static KeyboardListener mSendMessageCallBack;

    /**
     * Only stores the callback; nothing is displayed here.
     */
    public void showKeyboard(KeyboardListener _callBack)
            throws Exception {
        mSendMessageCallBack = _callBack;

    }

    public String getVersion() {
        return version;
    }

    /**
     * Changes the static text size shared by every LetterKey.
     */
    public void setTextSize(int textsize) {
        LetterKey.textsize = textsize;

    }

    @Override
    public boolean onKey(Key key, int keyCode, String text) {
        boolean isFlage = true;
        if (text != null) {
            mSendMessageCallBack.sendText(text);
        } else {
            // Codes 4, 59 and 66 match the header keys built in KeyBoardViewMain, and 7 comes from
            // its back-key handler.
            switch (keyCode) {
                case 59:
                    // 切换键盘
                    flag = false;
                    mSendMessageCallBack.sendFun("shiftSys");

                    break;
                case 67:
                    // 删除
                    mSendMessageCallBack.sendFun("delete");
                    break;
                case 7:
                case 66:
                    // 点击键盘完成按钮
                    flag = true;
                    mSendMessageCallBack.sendFun("finish");


                    break;
                case 4:
                    flag = false;
                    mSendMessageCallBack.sendFun("cancel");
                    break;

                // Only this branch returns false; every other path, text included, returns true.
                default:
                    // 切换右侧键盘
                    mSendMessageCallBack.sendshift();

                    isFlage = false;
                    break;
            }
        }
        return isFlage;
    }
}
