package com.symetor.keyboard.keys;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 键盘按键：显示文字，按下时换背景；点击时把键码和键值报给 setOnKeysListener 设的监听
 * （功能键的键值为 null），或交给 setPrivateOnClickListener 设的监听。
 */
public class Key extends Button {

    private static OnKeysListener mOnKeysListener;

    /**
     * Text size in sp for keys built from now on; 0 keeps the button's default size.
     */
    public static int textsize = 0;

    private String mValue;
    private int mCode;
    private boolean mShowFloat = true;
    private OnClickListener mPrivateListener;
    private PopupWindow mFloat;

    public static void setOnKeysListener(OnKeysListener listener) {
        mOnKeysListener = listener;
    }

    public Key(Context context, String text, String desc, int code, float widthRatio, Drawable normalBackground,
               Drawable pressedBackground) {
        super(context);
        mValue = desc;
        mCode = code;
        setText(text);
        if (textsize > 0) {
            setTextSize(textsize);
        }
        setPadding(0, 0, 0, 0);
        StateListDrawable background = new StateListDrawable();
        if (pressedBackground != null) {
            background.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        }
        if (normalBackground != null) {
            background.addState(new int[]{}, normalBackground);
        }
        setBackgroundDrawable(background);
        setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, widthRatio));
    }

    public Object getValue() {
        return mValue;
    }

    /**
     * 随机排列时换上另一个键的文字和键值
     */
    public void update(String text, String value) {
        setText(text);
        mValue = value;
    }

    public void setShowFloat(boolean showFloat) {
        mShowFloat = showFloat;
    }

    public void setTextColorStateList(int normalColor, int pressedColor) {
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressedColor, normalColor}));
    }

    public void setPrivateOnClickListener(OnClickListener listener) {
        mPrivateListener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mPrivateListener != null) {
            mPrivateListener.onClick(this);
        } else if (mOnKeysListener != null) {
            mOnKeysListener.onKey(this, mCode, mValue);
        }
        return true;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (mShowFloat) {
            showFloat(pressed);
        }
    }

    // 按下时在键的上方放大显示键上的文字
    private void showFloat(boolean show) {
        if (!show) {
            if (mFloat != null) {
                mFloat.dismiss();
                mFloat = null;
            }
            return;
        }
        if (mFloat != null || getWindowToken() == null || getText().length() == 0) {
            return;
        }
        TextView preview = new TextView(getContext());
        preview.setText(getText());
        preview.setTextSize(getTextSize() * 2 / getResources().getDisplayMetrics().scaledDensity);
        preview.setTextColor(getTextColors());
        preview.setGravity(Gravity.CENTER);
        preview.setBackgroundDrawable(ResourceUtil.getDrawableByName("key_popup_bg.png"));
        mFloat = new PopupWindow(preview, getWidth() * 3 / 2, getHeight() * 3 / 2);
        int[] location = new int[2];
        getLocationInWindow(location);
        mFloat.showAtLocation(this, Gravity.NO_GRAVITY, location[0] - getWidth() / 4,
                location[1] - getHeight() * 3 / 2);
    }
}
