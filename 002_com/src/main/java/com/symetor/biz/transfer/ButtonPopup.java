/*
 * Shows a focusable popup pinned to the bottom of the screen, with up to three text buttons and
 * two close controls. Callers set button titles and listeners, then call show. show hides both
 * keyboards, builds the content view and a window only when no window exists, and displays it.
 * dismiss closes the window and drops it. The inflated content view is kept across dismissals, so
 * every later show wraps that same view in a new window.
 */
package com.symetor.biz.transfer;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

public class ButtonPopup {

    private PopupWindow popupWindow;
    private View contentView;

    private String positiveText, neutralText, negativeText;
    private Button.OnClickListener positiveListener, neutralListener, negativeListener;

    public void setPositiveButton(String title, Button.OnClickListener listener) {
        positiveText = title;
        positiveListener = listener;
    }

    public void setNeutralButton(String title, Button.OnClickListener listene) {
        neutralText = title;
        neutralListener = listene;
    }


    /**
     * Only the first call inflates and wires the layout. Later calls return the cached view after
     * removing it from any old parent, because a view that still has a parent cannot become
     * another window's content. Titles and listeners set after that first call are therefore never
     * applied.
     */
    public View createContentView(Context context) {
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }

            return contentView;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.acc_root_more_option_fragment, null);


        contentView.findViewById(R.id.close_bottom_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btnPositive = (Button) contentView.findViewById(R.id.btnEdit);
        // A null title hides the button with INVISIBLE, so it still holds its place in the layout.
        if (positiveText != null) {
            btnPositive.setText(positiveText);
            btnPositive.setOnClickListener(positiveListener);
        } else {
            btnPositive.setVisibility(View.INVISIBLE);
        }


        Button btnNeutral = (Button) contentView.findViewById(R.id.btnDelete);
        if (neutralText != null) {
            btnNeutral.setText(neutralText);
            btnNeutral.setOnClickListener(neutralListener);
        } else {
            btnNeutral.setVisibility(View.INVISIBLE);
        }

        Button btnNegative = (Button) contentView.findViewById(R.id.btnCancel);
        if (negativeText != null) {
            btnNegative.setText(negativeText);
            btnNegative.setOnClickListener(negativeListener);
        } else {
            btnNegative.setVisibility(View.INVISIBLE);
        }

        contentView.findViewById(R.id.btnCancelTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return contentView;
    }

    public void show(Context context, View view) {
        AppHelper.hideKeyboardForView(view);
        if (SecureKeyboard.shown) {
            SecureKeyboard.dismiss();
        }
        if (popupWindow == null) {
            View contentView = createContentView(context);
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        }
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            // Clearing the field makes the next show build a new window around the kept content
            // view.
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
