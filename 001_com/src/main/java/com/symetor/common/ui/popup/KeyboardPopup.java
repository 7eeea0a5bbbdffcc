/*
 * Holds the state for a popup keyboard: an anchor view, a SecureKeyboard built with this popup
 * whose keyboardView becomes the content view, and fields for the target EditText, PopupWindow,
 * visibility and sizing. Static package-level helpers read and write that private state for other
 * classes in the package, such as the listeners that keep the popup as a field. Both constructors
 * set the context and anchor first, then build the keyboard, then read its view, and finally call
 * initialize.
 */
package com.symetor.common.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.edog.ELibrary;

public class KeyboardPopup {
    private final View anchorView;                      // 主view
    public Context context;

    private EditText inputField;                        // 输入框
    private PopupWindow popupWindow;
    private boolean visible = false;

    private PopupCallback callback = null;              // 回调
    private boolean locked = false;

    private int attempts = 0;
    private final int timeoutMillis = 1500;

    private final SecureKeyboard controller;            // 键盘
    private final View contentView;
    private int minHeight;
    private int popupWidth;
    private int popupHeight;
    private int offsetX;
    private int offsetY;
    private boolean ready = false;
    private int maxLength;
    private int gravity;

    static {
        // Runs once when the class is first loaded, before any constructor or static helper here
        // executes.
        ELibrary.getLibrary().i1("MjY4NDM2ODE4");
    }

    // 供监听器类访问的方法
    static PopupWindow popupWindowOf(KeyboardPopup popup) {
        return popup.popupWindow;
    }

    /**
     * Stores the window and returns the same reference, so a caller can assign and use it in one
     * expression.
     */
    static PopupWindow setPopupWindow(KeyboardPopup popup, PopupWindow popupWindow) {
        popup.popupWindow = popupWindow;
        return popupWindow;
    }

    static void hideAt(KeyboardPopup popup, View view) {
        popup.hideAt(view);
    }

    /**
     * Returns the flag just stored, letting a caller set and test visibility in one step.
     */
    static boolean setVisible(KeyboardPopup popup, boolean visible) {
        popup.visible = visible;
        return visible;
    }

    static View anchorViewOf(KeyboardPopup popup) {
        return popup.anchorView;
    }

    static int popupWidthOf(KeyboardPopup popup) {
        return popup.popupWidth;
    }

    static int popupHeightOf(KeyboardPopup popup) {
        return popup.popupHeight;
    }

    static int offsetXOf(KeyboardPopup popup) {
        return popup.offsetX;
    }

    static int offsetYOf(KeyboardPopup popup) {
        return popup.offsetY;
    }

    static void dismiss(KeyboardPopup popup) {
        popup.dismiss();
    }

    static EditText inputFieldOf(KeyboardPopup popup) {
        return popup.inputField;
    }

    static SecureKeyboard controllerOf(KeyboardPopup popup) {
        return popup.controller;
    }

    static View contentViewOf(KeyboardPopup popup) {
        return popup.contentView;
    }

    static int minHeightOf(KeyboardPopup popup) {
        return popup.minHeight;
    }

    static boolean visibleOf(KeyboardPopup popup) {
        return popup.visible;
    }

    static boolean readyOf(KeyboardPopup popup) {
        return popup.ready;
    }

    /**
     * context and anchorView are assigned before this popup is handed to the SecureKeyboard
     * constructor; contentView can only be read after that constructor returns.
     */
    public KeyboardPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        this.controller = new SecureKeyboard(this);
        this.contentView = controller.keyboardView;
        this.initialize();
    }

    public KeyboardPopup(Context context, int viewId) {
        this.context = context;
        // context must be an Activity, or the cast throws ClassCastException; if no view in its
        // window has viewId, the anchor is null.
        this.anchorView = ((Activity) context).getWindow().findViewById(viewId);
        this.controller = new SecureKeyboard(this);
        this.contentView = controller.keyboardView;
        this.initialize();
    }

    private void initialize() {

    }

    public void show() {

    }

    public void hide() {

    }

    public void attach(EditText editText, int maxLength, boolean isAmount) {

    }

    private void showAt(View view) {

    }

    private void hideAt(View view) {

    }

    public interface PopupCallback {
        void onOpen();
        void doClose();
    }

    public PopupCallback getCallback() {
        return null;
    }

    private void dismiss() {

    }
}
