/*
 * Shows a keyboard panel in a PopupWindow at the bottom of the screen for one EditText and moves
 * the activity's content up so a given view stays above it. showKeyboard builds the panel (an
 * OK/cancel bar over the caller's keyboard view), sizes it to half the display height and sets
 * key, focus and click listeners on the input. liftRootView uses that height to shift the content
 * view, so showKeyboard must run first or the height is still 0. dismissKeyboard closes the window
 * and posts message 201 to the KeyboardHandler. The Context must be an Activity: the root view is
 * only found for one, and showKeyboard casts it without a check.
 */
package com.symetor.pay.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.pay.layout.DimenConfig;
import com.symetor.pay.layout.PayStrings;
import com.symetor.pay.dialog.DrawableLoader;

/**
 * 弹出安全键盘窗口类
 */
public final class KeyboardPopup {

    private static int defaultHeight = 1000;
    private Handler handler;
    private PopupWindow popupWindow;
    /**
     * Set to true by liftRootView once the content view has been handled.
     */
    private boolean visible;
    /**
     * Guards the one-time capture of the content view's original bounds and the screen height.
     */
    private boolean laidOut;
    private Context context;
    private EditText input;
    private View rootView;
    /**
     * Unshifted bounds of the content view; every shift is measured from these, so repeated lifts
     * replace each other instead of adding up.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int screenHeight;
    /**
     * Set by showKeyboard to half the display height in pixels; 0 until then.
     */
    private int keyboardHeight;
    /**
     * How far liftRootView last moved the content up; zero or negative means no move was needed.
     */
    private int offset;
    private boolean dismissed;

    public KeyboardPopup(Context context, EditText input) {
        // The Handler binds to the Looper of the constructing thread, so the popup must be built
        // on a thread that has one, normally the UI thread, or the Handler constructor throws.
        this.handler = new KeyboardHandler(this);
        this.visible = false;
        this.laidOut = false;
        this.offset = 0;
        this.dismissed = false;
        this.context = context;
        this.input = input;
        // For any Context that is not an Activity, rootView stays null and liftRootView does
        // nothing.
        if (this.context instanceof Activity) {
            // android.R.id.content is the container that holds the activity's own layout, so
            // moving it moves the whole screen content.
            this.rootView = ((Activity) this.context).getWindow().findViewById(android.R.id.content);
        }
    }

    /**
     * 上移根视图，使给定控件不被键盘遮挡
     */
    void liftRootView(View view) {
        if (this.rootView != null) {
            if (!this.laidOut) {
                this.left = this.rootView.getLeft();
                this.right = this.rootView.getRight();
                this.top = this.rootView.getTop();
                this.bottom = this.rootView.getBottom();
                this.laidOut = true;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                this.screenHeight = displayMetrics.heightPixels;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Example: screen 1920, keyboard 960, a view at y 1200 with height 100 gives 1200 +
            // 100 - 1920 + 960 = 340, so the content moves up 340 and the view's bottom lands at
            // 960, the keyboard's top edge.
            this.offset = location[1] + view.getHeight() - this.screenHeight + this.keyboardHeight;
            if (this.offset > 0) {
                // layout() moves the view directly, without changing its LayoutParams.
                this.rootView.layout(this.left, this.top - this.offset, this.right, this.bottom - this.offset);
            }
            // Set even when offset was not positive, as long as a root view exists.
            this.visible = true;
        }
    }
    
    public final void dismissKeyboard() {
        // Nothing happens when the window was never created or is already hidden, so repeated
        // calls send message 201 only once per showing.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            // The message is queued after dismiss() and handled on the handler's thread in a later
            // loop turn, not inside this call.
            Message message = this.handler.obtainMessage(201);
            this.handler.sendMessage(message);
        }
    }

    public final void showKeyboard(View keyboardView) {
    	LinearLayout layout = new LinearLayout(this.context);
        layout.setBackgroundDrawable(DrawableLoader.loadImage(this.context, "image/ccb_pay_keybord_background.9.png"));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.TOP);
        
        // 3 pixels of padding on the left, right and bottom, none on top.
        layout.setPadding(3, 0, 3, 3);
        // The cast needs the Context to be an Activity; any other Context throws
        // ClassCastException here.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1920-pixel display gives keyboardHeight 960, the value liftRootView later
        // adds into its offset.
        keyboardHeight = displayMetrics.heightPixels / 2;
        // One PopupWindow is reused: the first call creates it with width -1 (MATCH_PARENT) and
        // this height, later calls dismiss the showing one and swap in the new content and height
        // before it is shown again at the end.
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(layout, -1, keyboardHeight);
        } else {
            this.popupWindow.dismiss();
            this.popupWindow.setContentView(layout);
            this.popupWindow.setHeight(keyboardHeight);
        }
        
        // These calls replace any key, focus or click listener the caller had set on the input,
        // since each View holds one of each.
        input.setOnKeyListener(new KeyboardKeyListener(this));
        input.setOnFocusChangeListener(new FocusChangeListener(this));
        input.setOnClickListener(new EditClickListener(this));

        LinearLayout buttonLayout = new LinearLayout(this.context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundDrawable(DrawableLoader.loadImage(this.context,
        		"image/ccb_pay_keybord_okcancel_bar.9.png"));

        // The OK button, an empty TextView spacer and the cancel button each get weight 1, so they
        // share the bar width equally.
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        Button okButton = new Button(this.context);
        okButton.setText(PayStrings.keyboardActionText);
        // 0xAA alpha makes the light grey text partly transparent.
        okButton.setTextColor(0xAAEEEEEE);
        okButton.setTextSize(DimenConfig.glyphSize);
        okButton.setBackgroundDrawable(DrawableLoader.loadImage(this.context,
        		"image/ccb_pay_keybord_okcancel.9.png"));
        if(okButton.isSelected() || okButton.isPressed()) {
        	okButton.setBackgroundDrawable(DrawableLoader.loadImage(this.context,
        			"image/ccb_pay_keybord_okcancel_clicked.9.png"));
        }
        else
        {
        	okButton.setBackgroundDrawable(DrawableLoader.loadImage(this.context,
        			"image/ccb_pay_keybord_okcancel.9.png"));
        }
        okButton.setOnClickListener(new OkClickListener(this));
        Button cancelButton = new Button(this.context);
        cancelButton.setText(PayStrings.positiveButtonText);
        cancelButton.setTextColor(0xAAEEEEEE);
        cancelButton.setTextSize(DimenConfig.glyphSize);        
        cancelButton.setBackgroundDrawable(DrawableLoader.loadImage(this.context,
        		"image/ccb_pay_keybord_okcancel.9.png"));
        if(cancelButton.isSelected() || cancelButton.isPressed()) {
        	cancelButton.setBackgroundDrawable(DrawableLoader.loadImage(this.context,
        			"image/ccb_pay_keybord_okcancel_clicked.9.png"));
        }
        else
        {
        	cancelButton.setBackgroundDrawable(DrawableLoader.loadImage(this.context,
        			"image/ccb_pay_keybord_okcancel.9.png"));
        }
        cancelButton.setOnClickListener(new CancelButtonListener(this));
        buttonLayout.addView(okButton, buttonParams);
        buttonLayout.addView(new TextView(this.context), buttonParams);
        buttonLayout.addView(cancelButton, buttonParams);
        // Added before the keyboard view, so the bar sits above it in the vertical panel.
        layout.addView(buttonLayout, new LayoutParams(-1, DimenConfig.screenHeight, 2.0f));
        // A View can have only one parent and addView throws IllegalStateException otherwise, so
        // the keyboard view is detached first; this lets the same view be passed in again on a
        // later call.
        if (keyboardView.getParent() instanceof ViewGroup) {
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
        }
        layout.addView(keyboardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 2.0f));
        // input only supplies the window token, so it must already be attached to a window;
        // Gravity.BOTTOM with offsets 0, 0 puts the panel at the bottom of that window.
        this.popupWindow.showAtLocation(this.input, Gravity.BOTTOM, 0, 0);
    }
}
