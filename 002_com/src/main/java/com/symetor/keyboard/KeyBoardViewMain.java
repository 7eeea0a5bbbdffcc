/*
 * Builds the on-screen keypad panel: a header row with cancel, logo or switch, and complete keys,
 * above three stacked boards (letters, numbers, symbols) of which at most one is shown. The
 * constructor hands this instance to Key.setOnKeysListener. onKey then tries a board switch when a
 * press has no text, and relays every press to the listener set by setOnKeysListener. The display
 * metrics go into the static mDm before any board is created, because each board reads mDm for its
 * padding. Boards are reshuffled on attach and whenever one becomes visible.
 */
package com.symetor.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.keyboard.keys.FnKey;
import com.symetor.keyboard.keys.Key;
import com.symetor.keyboard.keys.KeyBoardView;
import com.symetor.keyboard.keys.OnKeysListener;
import com.symetor.keyboard.keys.ResourceUtil;
import com.symetor.keyboard.view.LetterKeyBoardView;
import com.symetor.keyboard.view.NumberBoardView;
import com.symetor.keyboard.view.SymbolKeyBoardView;

import java.util.HashMap;
import java.util.Set;

public class KeyBoardViewMain extends LinearLayout implements OnKeysListener {
    /**
     * Boards indexed by the switch codes 180, 78 and 120. switchKeyBoard and onAttachedToWindow
     * walk this map, so a board not put here is neither switched nor reshuffled on attach.
     */
    HashMap<Integer, KeyBoardView> mKeyboards = new HashMap<Integer, KeyBoardView>();

    private OnKeysListener mOnKeysListener;

    /**
     * Static so KeyBoardView constructors can read the density. Each constructor overwrites it, so
     * the most recently built panel's metrics apply to every board built afterwards.
     */
    public static DisplayMetrics mDm;
    /**
     * Initial board choice: 0 letters, 1 numbers, 2 symbols. With 1 the number board is shown
     * first.
     */
    private int kbType = 1;
    /**
     * Only decides the logo's initial visibility; setShift takes its own parameter and does not
     * read this field.
     */
    public boolean isShiftKey = true;
    private ImageView mimageview = null;
    private Key shiftSys = null;
    private SymbolKeyBoardView symbolKeyBoardView = null;
    private NumberBoardView numberBoardView = null;
    private LetterKeyBoardView letterKeyBoardView = null;

    public KeyBoardViewMain(Context context, DisplayMetrics dmetrics) {
        super(context);
        Key.setOnKeysListener(this);

        mDm = dmetrics;

        setOrientation(LinearLayout.VERTICAL);

        setBackgroundColor(Color.parseColor("#C7D2E0"));


        // Header side padding of five density units in pixels, e.g. density 3 gives 15.
        int kbEdge = (int) (5 * mDm.density);

        int marginEdge = (int) (3 * mDm.density);
        int marginEdgeTop;
        // Denser screens get more vertical header padding: density 2 gives 14 px, density 1.5
        // gives 7 px (7.5 truncated).
        if (mDm.density >= 2) {
            marginEdgeTop = (int) (7 * mDm.density);
        } else {
            marginEdgeTop = (int) (5 * mDm.density);

        }

        LinearLayout mHeadSys = new LinearLayout(context);
        mHeadSys.setPadding(kbEdge, marginEdgeTop, kbEdge, marginEdgeTop);
        mHeadSys.setOrientation(LinearLayout.HORIZONTAL);
        mHeadSys.setGravity(Gravity.CENTER);
        // The splitting call only exists above API level 10. Disabling it keeps a single touch
        // stream from being split across several keys at once.
        if (Build.VERSION.SDK_INT > 10) {
            setMotionEventSplittingEnabled(false);
        }
        // Header height is 2/25 of the screen height minus kbEdge, in integer arithmetic: 1920 px
        // at density 3 gives 3840/25 = 153, minus 15 = 138.
        int Headheight = mDm.heightPixels * 2 / 25 - kbEdge;
        mHeadSys.setBackgroundDrawable(ResourceUtil
                .getDrawableByName("keyboard_bg_up.png"));

        addView(mHeadSys, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, Headheight));
        // Cancel key uses code 4, which KeyboardWindow.onKey maps to a "cancel" callback.
        Key keyCancel = new FnKey(context, "", null, 4, 1.1f,
                ResourceUtil.getDrawableByName("key_cancel_normal.png"),
                ResourceUtil.getDrawableByName("key_cancel_pressed.png"));
        mHeadSys.addView(keyCancel);

        LinearLayout.LayoutParams mImgparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // The logo and the switch key share these params, so whichever is visible takes the same
        // weighted slot with margins of seven times kbEdge on each side.
        mImgparams.weight = 0.45f;
        mImgparams.setMargins(kbEdge * 7, 0, kbEdge * 7, 0);
        mimageview = new ImageView(context);
        mimageview.setImageDrawable(ResourceUtil.getDrawableByName("logo.png"));
        if (isShiftKey) {
            mimageview.setVisibility(View.GONE);
        } else {
            mimageview.setVisibility(View.VISIBLE);

        }
        mHeadSys.addView(mimageview, mImgparams);

        // Switch key with code 59. setShift swaps it with the logo so exactly one of the two
        // shows.
        shiftSys = new FnKey(context, "", null, 59, 1.0f,
                ResourceUtil.getDrawableByName("key_switch_imm_normal.png"),
                ResourceUtil.getDrawableByName("key_switch_imm_pressed.png"));
        mHeadSys.addView(shiftSys, mImgparams);

        // Zero-width EditText that takes focus back whenever it loses it, so it keeps receiving
        // hardware key events such as back.
        EditText tmpEditView = new EditText(context);
        tmpEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    v.requestFocus();
                }
            }
        });

        tmpEditView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View tv, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {// KEYCODE_BACK:4 后退键
                    // Back release becomes code 7 with null text. switchKeyBoard ignores 7, and
                    // KeyboardWindow treats 7 like the complete key. Returning false leaves the
                    // event unconsumed.
                    KeyBoardViewMain.this.onKey(null, 7,
                            null);
                }
                return false;
            }
        });
        mHeadSys.addView(tmpEditView, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.width = 1;
        // Complete key with code 66, handled like 7 by KeyboardWindow.
        Key charOK = new FnKey(context, "", null, 66, 1.1f,
                ResourceUtil.getDrawableByName("key_complete_normal.png"),
                ResourceUtil.getDrawableByName("key_complete_pressed.png"));
        mHeadSys.addView(charOK);

        LinearLayout.LayoutParams kbParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        // Each board is added to the layout and registered under its switch code. All three are
        // then hidden, and kbType picks the one shown first.
        letterKeyBoardView = new LetterKeyBoardView(context);
        addView(letterKeyBoardView, kbParams);
        mKeyboards.put(180, letterKeyBoardView);
        numberBoardView = new NumberBoardView(context);
        addView(numberBoardView, kbParams);
        mKeyboards.put(78, numberBoardView);
        symbolKeyBoardView = new SymbolKeyBoardView(context);
        addView(symbolKeyBoardView, kbParams);
        mKeyboards.put(120, symbolKeyBoardView);

        letterKeyBoardView.setVisibility(View.GONE);
        numberBoardView.setVisibility(View.GONE);
        symbolKeyBoardView.setVisibility(View.GONE);


        if (kbType == 0) {
            letterKeyBoardView.setVisibility(View.VISIBLE);
        } else if (kbType == 1) {
            numberBoardView.setVisibility(View.VISIBLE);
        } else if (kbType == 2) {
            symbolKeyBoardView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        // Shuffling runs before super, so layouts are new by the time the boards are drawn.
        for (int type : mKeyboards.keySet()) {
            KeyBoardView keyboardView = mKeyboards.get(type);
            // 每次绑定都随机生成
            keyboardView.randomKeys();
        }

        super.onAttachedToWindow();
    }

    /**
     * Receiver of every press relayed by onKey; it must be set before any key is pressed.
     */
    public void setOnKeysListener(OnKeysListener onKeysListener) {
        mOnKeysListener = onKeysListener;
    }

    /**
     * true shows the switch key and hides the logo; false does the reverse.
     */
    public void setShift(boolean isShiftKey) {
        if (isShiftKey) {
            shiftSys.setVisibility(View.VISIBLE);
            mimageview.setVisibility(View.GONE);

        } else {
            shiftSys.setVisibility(View.GONE);
            mimageview.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Empty override: listeners passed here are discarded, so outside code cannot attach a touch
     * listener to this panel.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
    }

    /**
     * Shows the board for type 0, 1 or 2 and hides the rest. Any other type leaves all three
     * hidden.
     */
    public void setKeybordType(int type) {
        letterKeyBoardView.setVisibility(View.GONE);
        numberBoardView.setVisibility(View.GONE);
        symbolKeyBoardView.setVisibility(View.GONE);
        if (type == 0) {
            letterKeyBoardView.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            numberBoardView.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            symbolKeyBoardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only codes 180, 78 and 120 change visibility, showing the matching board and hiding the
     * others. Any other code, such as 7 or 66, leaves the boards as they are.
     */
    private void switchKeyBoard(int newType) {
        switch (newType) {
            case 180:
            case 78:
            case 120:
                Set<Integer> keyset = mKeyboards.keySet();
                for (int key : keyset) {
                    KeyBoardView board = mKeyboards.get(key);
                    board.setVisibility(key == newType ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    @Override
    public boolean onKey(Key key, int keyCode, String text) {
        // Null text marks a function key, so its code is first tried as a board switch. The press
        // is then always relayed, and false is always returned.
        if (text == null) {
            // 切换键盘
            switchKeyBoard(keyCode);
        }
        // 响应点击事件
        mOnKeysListener.onKey(key, keyCode, text);
        return false;
    }

}
