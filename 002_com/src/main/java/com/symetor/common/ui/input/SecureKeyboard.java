/*
 * Shows a custom keyboard in a PopupWindow for EditText fields, keeping all state in static fields
 * so one field is served at a time. attach stores a KeyboardDelegate and an InputControl as tags
 * on the field and installs focus, key and touch listeners; gaining focus or a touch-down calls
 * show, which rebuilds the board and Handler through init, reads the tags, shows the popup at the
 * bottom and, 200 ms later, shifts the activity content up by computeScrollOffset. dismiss shifts
 * the content back and closes the popup, whose listener runs release and the delegate's doClose.
 * Calls belong on the UI thread, since init creates a Handler there.
 */
package com.symetor.common.ui.input;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.symetor.common.R;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;

/**
 * 安全键盘服务类
 *
 */
public class SecureKeyboard {

    /**
     * Set by init to the field's context and nulled by release; createPopup and showSoftInput4
     * read it.
     */
    static Context context;

    static EditText currentEdit;
    /**
     * reset replaces this with a no-op delegate, and show takes the field's tag only when it is a
     * KeyboardDelegate, so an untagged field never reaches the previous field's delegate.
     */
    static KeyboardDelegate delegate = null;

    static InputControl currentControl;

    /**
     * Set by the delayed handler message and cleared by release; show uses it to close a popup
     * still open for another field.
     */
    public static boolean shown = false;

    private static Handler handler = null;
    static int sdkVersion = Build.VERSION.SDK_INT;
    private static PopupWindow popup;
    /**
     * Extra gap, 10 dp in pixels, added to the upward shift so the field clears the keyboard by a
     * margin.
     */
    private static int scrollMargin = 0;
    /**
     * Pixels the content is shifted up for the current field; never negative, and zeroed when the
     * board is dismissed.
     */
    private static int scrollOffset = 0;
    private static int delayMillis = 200;
    private static KeyboardDelegate defaultDelegate = new KeyboardDelegate() {
        @Override
        public void onComplete() {
        }

        @Override
        public void doClose() {
        }
    };

    public SecureKeyboard() {}

    public static void init(Context ctx) {
        context = ctx;
        scrollMargin = DisplayUtils.dip2px(ctx, 10);
        KeyboardManager.createViews(context);
        // A message already queued still runs after release nulls this field; the currentEdit
        // check below then skips the shift.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Move the content up once the keyboard popup is on screen
                if (currentEdit != null) {
                    scrollUp(currentEdit, scrollOffset);
                }
                shown = true;
            }
        };
    }

    private static void show(EditText editText) {
        // Any popup left from an earlier field is dismissed first, while its own delegate is still
        // set; its dismiss listener runs release(), which nulls the popup and the handler, so init
        // and the code below build new ones.
        if ((shown) && (popup != null)) {
            try {
                popup.dismiss();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }

        // Defaults are restored before the tags are read, so a field without tags gets
        // InputControl.DEFAULT and the no-op delegate.
        reset();
        KeyboardUtils.clearText(editText);
        currentEdit = editText;
        // init recreates the board views and the Handler that the delayed shift below needs.
        init(editText.getContext());
        Object tag = editText.getTag(R.id.tag_edit_text_input_control);
        if ((tag != null) && ((tag instanceof InputControl))) {
            currentControl = (InputControl) tag;
        } else {
            currentControl = InputControl.DEFAULT;
        }

        tag = editText.getTag(R.id.tag_edit_text_delegate);
        if ((tag != null) && ((tag instanceof KeyboardDelegate))) {
            delegate = (KeyboardDelegate) tag;
        }

        // Masking is applied when the control asks for it and is not undone anywhere in this
        // class.
        if (currentControl.password) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Only a CcbSafePasswordEditText whose isSafePassword is true passes true to
        // KeyboardManager.show.
        if ((editText instanceof CcbSafePasswordEditText)) {
            if (((CcbSafePasswordEditText) editText).isSafePassword()) {
                KeyboardManager.show(editText, true);
            } else {
                KeyboardManager.show(editText, false);
            }
        } else {
            KeyboardManager.show(editText, false);
        }

        // release leaves popup null, so after any dismissal a new popup is created; otherwise the
        // existing one takes the rebuilt board view.
        if (popup == null) {
            popup = createPopup();
        } else {
            popup.setContentView(KeyboardManager.boardView);
        }

        // A negative offset means the field already sits above the keyboard, so no shift is
        // applied.
        scrollOffset = computeScrollOffset(editText);
        scrollOffset = scrollOffset < 0 ? 0 : scrollOffset;
        try {
            popup.showAtLocation(editText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            handler.sendMessageDelayed(handler.obtainMessage(), delayMillis);
            // This listener runs inside popup.dismiss, so doClose reaches this field's delegate
            // before dismiss goes on to call reset.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SecureKeyboard.release();
                    if (SecureKeyboard.delegate != null) {
                        SecureKeyboard.delegate.doClose();
                    }
                }
            });
            return;
        } catch (Exception e) {
            // If showing fails, release drops the popup, board and handler so the next show starts
            // from scratch.
            Logger.debug(e.toString());
            release();
        }
    }

    /**
     * Like dismiss, but shifts back the content of the activity holding the given field.
     */
    private static void dismissFor(EditText editText) {
        if ((popup != null) && (popup.isShowing())) {
            scrollDown(editText, scrollOffset);
            scrollOffset = 0;
            popup.dismiss();
            reset();
        }
    }

    public static void dismiss() {
        if ((popup != null) && (popup.isShowing())) {
            scrollDown(currentEdit, scrollOffset);
            scrollOffset = 0;
            popup.dismiss();
            reset();
        }
    }

    // How far the content must move up so the field (or its under-view) stays above the keyboard
    private static int computeScrollOffset(EditText editText) {
        // The field's context must be an Activity for this cast to hold.
        int contentHeight = ((ViewGroup) ((Activity) editText.getContext()).getWindow()
                .getDecorView().findViewById(android.R.id.content)).getHeight();
        int space;
        Object tag = editText.getTag(R.id.tag_keyboard_under_view);
        View underView;
        if ((tag != null) && ((tag instanceof View))) {
            underView = (View) tag;
            space = underView.getHeight();
            space = contentHeight - (KeyboardUtils.getKeyRow(underView) + space);
        } else {
            space = contentHeight - (editText.getHeight() + KeyboardUtils
                    .getKeyRow(editText));
        }

        // space is the content height left once the row value and height of the field or
        // under-view are taken away; the shift is how far the board exceeds it, e.g. content 1800,
        // row 1200, height 100 and board 700 give space 500 and offset 200.
        return KeyboardManager.boardHeight - space;
    }

    @SuppressLint({"NewApi"})
    private static void scrollUp(View view, int offset) {
        View content = ((Activity) view.getContext()).getWindow()
                .getDecorView().findViewById(android.R.id.content);
        // From API 11 the content's translationY is set at once, with duration 0, to minus the
        // offset plus scrollMargin; older versions scroll the content by the same amount.
        if (sdkVersion >= 11) {
            ObjectAnimator.ofFloat(content, "TranslationY",
                    new float[]{offset <= 0 ? -offset : -offset
                            - scrollMargin}).setDuration(0L).start();
        } else {
            content.scrollBy(0, offset > 0 ? offset + scrollMargin
                    : offset);
        }
    }

    @SuppressLint({"NewApi"})
    private static void scrollDown(View view, int offset) {
        View content = ((Activity) view.getContext()).getWindow()
                .getDecorView().findViewById(android.R.id.content);
        // Translation returns to 0 whatever the offset; the older path scrolls back exactly what
        // scrollUp scrolled.
        if (sdkVersion >= 11) {
            ObjectAnimator.ofFloat(content, "TranslationY",
                    new float[]{0.0F}).setDuration(0L).start();
        } else {
            content.scrollBy(0, offset <= 0 ? -offset : -offset
                    - scrollMargin);
        }

    }

    /**
     * The tags hold the delegate and control that show reads on each focus gain or touch;
     * attaching the same field again overwrites them.
     */
    public static void attach(EditText editText,
                              KeyboardDelegate keyboardDelegate, InputControl inputControl) {
        bindListeners(editText);
        editText.setTag(R.id.tag_edit_text_delegate, keyboardDelegate);
        editText.setTag(R.id.tag_edit_text_input_control, inputControl);
    }

    public static void attach(EditText editText,
                              KeyboardDelegate keyboardDelegate,
                              InputControl inputControl, String digits) {
        // digits limits the characters the field accepts through a DigitsKeyListener; null keeps
        // the field's current key listener.
        if (digits != null) {
            DigitsKeyListener digitsKeyListener = DigitsKeyListener
                    .getInstance(digits);
            editText.setKeyListener(digitsKeyListener);
        }
        bindListeners(editText);
        editText.setTag(R.id.tag_edit_text_delegate, keyboardDelegate);
        editText.setTag(R.id.tag_edit_text_input_control, inputControl);
    }

    public static void bind(EditText editText, KeyboardDelegate keyboardDelegate, InputControl inputControl) {
        attach(editText, keyboardDelegate, inputControl);
    }

    public static void attachWithText(EditText editText, KeyboardDelegate keyboardDelegate,
                                      InputControl inputControl, String digits) {
        attach(editText, keyboardDelegate, inputControl, digits);
    }

    private static void bindListeners(EditText editText) {
        editText.setOnFocusChangeListener(wrapFocusListener(editText));
        editText.setOnKeyListener(keyListener);
        editText.setOnTouchListener(touchListener);
    }

    /**
     * Keeps a focus listener already set on the field and runs it before the keyboard's own.
     */
    private static View.OnFocusChangeListener wrapFocusListener(EditText editText) {
        final View.OnFocusChangeListener original = editText.getOnFocusChangeListener();
        return original == null ? focusListener : new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                original.onFocusChange(view, hasFocus);
                focusListener.onFocusChange(view, hasFocus);
            }
        };
    }

    private static void reset() {
        delegate = defaultDelegate;
        currentControl = InputControl.DEFAULT;
        currentEdit = null;
    }

    /**
     * Passes the field to the system input method and then closes the custom board; dismissFor
     * comes second because its reset clears currentEdit.
     */
    static void showSoftInput4() {
        ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(currentEdit, 2);
        dismissFor(currentEdit);
    }

    private static PopupWindow createPopup() {
        if (KeyboardManager.boardView == null)
            KeyboardManager.createViews(context);
        // Full width and the board's height, read once when the popup is created.
        PopupWindow popupWindow = new PopupWindow(KeyboardManager.boardView, -1,
                KeyboardManager.boardHeight);
        popupWindow.setAnimationStyle(R.style.mbs_pop_anim_style);
        return popupWindow;
    }

    static void release() {
        if ((popup != null) && (popup.isShowing()))
            try {
                popup.dismiss();
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        // Dropping the static references to popup, board, handler, field and context lets the
        // activity be collected; gc only requests a collection.
        popup = null;
        KeyboardManager.removeBoard();
        handler = null;
        currentEdit = null;
        context = null;
        shown = false;
        Runtime.getRuntime().gc();
    }

    private static final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Losing focus closes the board only for the field being served, so another field's
            // focus change leaves it open.
            if (hasFocus) {
                SecureKeyboard.show((EditText) view);
            } else if (currentEdit == view) {
                SecureKeyboard.dismiss();
            }
        }
    };

    private static final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode,
                             KeyEvent keyEvent) {
            // Consumes every hardware key event delivered to the field, so none reach its default
            // key handling.
            return true;
        }
    };

    private static final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the down event is consumed, so the field's own touch handling never receives
            // it; later events in the gesture return false and pass through.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                SecureKeyboard.show((EditText) view);
                return true;
            }

            return false;
        }
    };
}
