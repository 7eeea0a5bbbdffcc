package com.symetor.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.List;

/**
 * System-style dialogs: an alert with up to two buttons, and the phone number chooser.
 */
public class DialogHelper {

    /**
     * A null title, icon or button text leaves that part out. Pressing a button closes the dialog
     * and then calls its listener.
     */
    public static Dialog showAlertDialog(Context context, boolean cancelable, String title, Drawable icon, String message,
            String leftButtonText, DialogInterface.OnClickListener leftListener, String rightButtonText,
            DialogInterface.OnClickListener rightListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable).setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        if (icon != null) {
            builder.setIcon(icon);
        }
        if (leftButtonText != null) {
            builder.setNegativeButton(leftButtonText, leftListener);
        }
        if (rightButtonText != null) {
            builder.setPositiveButton(rightButtonText, rightListener);
        }
        return builder.show();
    }

    /**
     * Lets the user pick one of the numbers; the choice is written into target.
     */
    public static Dialog showContactSelectDialog(List<String> phoneNumbers, Context context, TextView target) {
        return DialogUtil.showPhoneDialog(phoneNumbers, context, target);
    }
}
