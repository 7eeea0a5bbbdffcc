/*
 * Builds and shows modal dialogs from the app's own layouts: a two-button message dialog
 * (showCustomDialog), a three-button variant, a phone-number list, and a connecting or loading
 * spinner. Most public methods are alternate names that forward to these builders with fixed
 * arguments. Each builder creates a bare AlertDialog, shows it, and then replaces its window
 * content with an inflated view at full width and content height. Most builders also record the
 * dialog in the static activeDialogs list so that dismissAll can close them together. A null
 * context makes every builder return null instead of a dialog.
 */
package com.symetor.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symetor.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogUtil {
    /**
     * Holds every dialog created by showPhoneDialog, showConnectingDialog, showCustomDialog and
     * showThreeButtonDialog, in creation order. Loading dialogs are never added. Within this class
     * only dismissAll removes entries, so a dialog closed by its own buttons stays referenced here
     * until then.
     */
    public static List<Dialog> activeDialogs = null;

    /**
     * Callback given to the button wrappers of showCustomDialog and showThreeButtonDialog along
     * with the dialog. The handler in createAlertDialog shows one use: it dismisses that dialog
     * itself.
     */
    public interface DialogButtonListener {
        void onDialogButtonClicked(Dialog dialog);
    }

    static {
        // The field starts null and is filled here once when the class loads, so the builders can
        // add to it without a null check.
        if (activeDialogs == null) {
            activeDialogs = new ArrayList();
        }
    }

    /**
     * Each dialog is removed from the head of the list before it is dismissed, so the list is
     * empty afterwards. A dialog already closed elsewhere is simply dismissed again.
     */
    public static void dismissAll() {
        if (activeDialogs != null && activeDialogs.size() > 0) {
            while (!activeDialogs.isEmpty()) {
                activeDialogs.remove(0).dismiss();
            }
        }
    }

    /**
     * Shows a list of phone numbers, one row per string, that back cannot cancel. The left button
     * gets a DialogDismissListener, and row clicks go to a DialogItemClickListener that holds
     * target, the list and the dialog. phoneNumbers must not be null, because the loop walks it;
     * an empty list gives an empty list view.
     */
    public static Dialog showPhoneDialog(List<String> phoneNumbers, Context context, TextView target) {
        if (context == null) {
            return null;
        }
        // The AlertDialog is created with no title, message or buttons of its own, so everything
        // visible comes from the inflated layout.
        Dialog alertDialog = new AlertDialog.Builder(context).create();
        // show() comes before the window content is set. Showing installs the AlertDialog's own
        // content, and the custom view set afterwards replaces it.
        alertDialog.show();
        alertDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mbs_comm_dlg_phone, null);
        dialogView.findViewById(R.id.dlg_left_btn).setOnClickListener(new DialogDismissListener(alertDialog));
        ListView listView = (ListView) dialogView.findViewById(R.id.lv_phone);
        // Each number becomes a one-entry map under the key phone_no, which the SimpleAdapter
        // binds to the tv_phone view of its row. A two-number list gives two rows.
        List<Map<String, Object>> items = new ArrayList();
        for (String phoneNumber : phoneNumbers) {
            Map<String, Object> map = new HashMap();
            map.put("phone_no", phoneNumber);
            items.add(map);
        }
        listView.setAdapter(new SimpleAdapter(context, items, R.layout.mbs_comm_dlg_phone_item, new String[]{"phone_no"}, new int[]{R.id.tv_phone}));
        listView.setOnItemClickListener(new DialogItemClickListener(target, phoneNumbers, alertDialog));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window spans the screen width and is as
        // tall as its content.
        alertDialog.getWindow().setLayout(-1, -2);
        // The params are copied from the shared fillWrap, so setting gravity does not alter the
        // object other code reuses. Gravity 1 is Gravity.CENTER_HORIZONTAL.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DialogLayoutParams.fillWrap);
        layoutParams.gravity = 1;
        alertDialog.getWindow().setContentView(dialogView, layoutParams);
        activeDialogs.add(alertDialog);
        return alertDialog;
    }

    /**
     * Shows the mbs_comm_dlg_conn layout unchanged in a dialog that back cannot cancel. It is
     * tracked in activeDialogs, so it stays until the caller or dismissAll closes it.
     */
    public static Dialog showConnectingDialog(Context context) {
        if (context == null) {
            return null;
        }
        Dialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setLayout(-1, -2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DialogLayoutParams.fillWrap);
        layoutParams.gravity = 1;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mbs_comm_dlg_conn, null);
        alertDialog.getWindow().setContentView(dialogView, layoutParams);
        activeDialogs.add(alertDialog);
        return alertDialog;
    }

    /**
     * Uses the same connecting layout, but cancelable, and replaces the tipLabel text with
     * tipText. Unlike showConnectingDialog, the dialog is not added to activeDialogs, so
     * dismissAll leaves it open and the caller must dismiss the returned dialog.
     */
    public static Dialog showLoadingDialog(Context context, String tipText) {
        if (context == null) {
            return null;
        }
        Dialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        // Back cancels this dialog, unlike the connecting and message dialogs.
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setLayout(-1, -2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DialogLayoutParams.fillWrap);
        layoutParams.gravity = 1;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mbs_comm_dlg_conn, null);
        // TextUtils.isEmpty covers both null and the empty string, so showLoadingDialog(context)
        // keeps the layout's own text.
        if (!TextUtils.isEmpty(tipText)) {
            ((TextView) dialogView.findViewById(R.id.tipLabel)).setText(tipText);
        }
        alertDialog.getWindow().setContentView(dialogView, layoutParams);
        return alertDialog;
    }

    public static Dialog showLoadingDialog(Context context) {
        return showLoadingDialog(context, null);
    }

    /**
     * The loading dialog of showLoadingDialog, not yet shown: a caller that wants it up shows it.
     */
    public static Dialog createLoadingDialog(Context context) {
        if (context == null) {
            return null;
        }
        Dialog alertDialog = new AlertDialog.Builder(context).create();
        // create() sets up the AlertDialog's own content now, so the view set below stays when
        // the dialog is shown.
        alertDialog.create();
        // Cancelable like showLoadingDialog and, like it, not tracked in activeDialogs.
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setLayout(-1, -2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DialogLayoutParams.fillWrap);
        layoutParams.gravity = 1;
        alertDialog.getWindow().setContentView(LayoutInflater.from(context).inflate(R.layout.mbs_comm_dlg_conn, null), layoutParams);
        return alertDialog;
    }

    /**
     * A message with a single confirm button that closes it.
     */
    public static Dialog showMessage(Context context, String content) {
        return showConfirmDialog(context, content);
    }

    /**
     * Shows the message with the warning drawable as its icon and one right button with the fixed
     * label and a ConfirmButtonListener, through the nine-argument showDialog. context is used for
     * resources before showCustomDialog's null check, so it must not be null here. The dialog is
     * not returned.
     */
    public static void showWarningDialog(Context context, String content) {
        showDialog(context, false, null, context.getResources().getDrawable(R.drawable.warning), content, null, null, "\u786e\u5b9a", new ConfirmButtonListener());
    }

    /**
     * With title, icon and left text all null, showCustomDialog hides the title, the icon, the
     * left button and mid_part. What remains is the content and a single right button with the
     * fixed label, wired to CancelButtonListener.
     */
    public static Dialog showConfirmDialog(Context context, String content) {
        return showCustomDialog(context, null, false, null, null, content, null, null, "\u786e\u5b9a", new CancelButtonListener());
    }

    /**
     * Same as showConfirmDialog(context, content), except the single right button calls the
     * caller's listener. A null listener leaves that button with no click handler set here.
     */
    public static Dialog showConfirmDialogWithListener(Context context, String content, DialogButtonListener listener) {
        return showCustomDialog(context, null, false, null, null, content, null, null, "\u786e\u5b9a", listener);
    }

    public static Dialog showConfirmDialog(Context context, String content, DialogButtonListener listener) {
        return showConfirmDialogWithListener(context, content, listener);
    }

    public static Dialog showConfirmDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    /**
     * agentContext is passed through unchanged; see showCustomDialog for what it affects.
     */
    public static Dialog showConfirmDialog(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog show(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog show(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showDialog(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    /**
     * Three buttons, same order as showThreeButtonDialog.
     */
    public static Dialog showDialog(Context context, String title, String content, Drawable icon, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener, String downButtonText, DialogButtonListener downListener) {
        return showThreeButtonDialog(context, title, content, icon, leftButtonText, leftListener, rightButtonText, rightListener, downButtonText, downListener);
    }

    /**
     * Forwarding overload that passes a null agentContext, so the layout is inflated from context.
     */
    public static Dialog showCustomDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    /**
     * Core two-button builder. Title, icon and content are each shown when non-null and set to
     * GONE when null. A button appears only when its text is non-null; text without a listener
     * shows the button with no click handler set here. Left clicks go through
     * DialogActionClickListener and right clicks through DialogPositiveClickListener, each holding
     * the listener and this dialog. The dialog cannot be cancelled with back and is recorded in
     * activeDialogs.
     */
    public static Dialog showCustomDialog(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        if (context == null) {
            return null;
        }
        // agentContext, when given, only supplies the LayoutInflater, so the inflated views use
        // its resources and theme. The AlertDialog itself is still built on context.
        View dialogView = LayoutInflater.from(agentContext == null ? context : agentContext).inflate(R.layout.mbs_comm_dlg, null);
        Dialog alertDialog = new AlertDialog.Builder(context).create();
        // As in showPhoneDialog, the dialog is shown before its window content is replaced.
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setLayout(-1, -2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DialogLayoutParams.fillWrap);
        layoutParams.gravity = 1;
        alertDialog.getWindow().setContentView(dialogView, layoutParams);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.tv_dlg_title);
        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        ImageView iconImageView = (ImageView) dialogView.findViewById(R.id.content_img);
        if (icon != null) {
            // setBackgroundDrawable puts the icon behind the ImageView rather than setting it as
            // the image, so it is stretched to the view's bounds.
            iconImageView.setBackgroundDrawable(icon);
        } else {
            iconImageView.setVisibility(View.GONE);
        }
        TextView contentTextView = (TextView) dialogView.findViewById(R.id.tv_dlg_content);
        if (content != null) {
            contentTextView.setText(content);
        } else {
            contentTextView.setVisibility(View.GONE);
        }
        Button leftButton = (Button) dialogView.findViewById(R.id.dlg_left_btn);
        if (leftButtonText != null) {
            leftButton.setText(leftButtonText);
            if (leftListener != null) {
                leftButton.setOnClickListener(new DialogActionClickListener(leftListener, alertDialog));
            }
        } else {
            leftButton.setVisibility(View.GONE);
            // mid_part is hidden whenever either button is missing. It keeps the layout's
            // visibility only when both buttons are present.
            dialogView.findViewById(R.id.mid_part).setVisibility(View.GONE);
        }
        Button rightButton = (Button) dialogView.findViewById(R.id.dlb_right_btn);
        if (rightButtonText != null) {
            rightButton.setText(rightButtonText);
            if (rightListener != null) {
                rightButton.setOnClickListener(new DialogPositiveClickListener(rightListener, alertDialog));
            }
        } else {
            rightButton.setVisibility(View.GONE);
            dialogView.findViewById(R.id.mid_part).setVisibility(View.GONE);
        }
        // The dialog is recorded only after its views are set up. A null context returns earlier,
        // before anything is created or recorded.
        activeDialogs.add(alertDialog);
        return alertDialog;
    }

    /**
     * Three-button variant on mbs_comm_three_dlg, with the same title, icon and content handling
     * as showCustomDialog but no mid_part handling. Here a button's visibility depends on its
     * listener, not its text. Left, right and down clicks go through DialogNegativeClickListener,
     * DialogNeutralClickListener and DialogExtraClickListener.
     */
    public static Dialog showThreeButtonDialog(Context context, String title, String content, Drawable icon, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener, String downButtonText, DialogButtonListener downListener) {
        if (context == null) {
            return null;
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mbs_comm_three_dlg, null);
        Dialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setLayout(-1, -2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DialogLayoutParams.fillWrap);
        layoutParams.gravity = 1;
        alertDialog.getWindow().setContentView(dialogView, layoutParams);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.tv_dlg_title);
        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        ImageView iconImageView = (ImageView) dialogView.findViewById(R.id.content_img);
        if (icon != null) {
            iconImageView.setBackgroundDrawable(icon);
        } else {
            iconImageView.setVisibility(View.GONE);
        }
        TextView contentTextView = (TextView) dialogView.findViewById(R.id.tv_dlg_content);
        if (content != null) {
            contentTextView.setText(content);
        } else {
            contentTextView.setVisibility(View.GONE);
        }
        Button leftButton = (Button) dialogView.findViewById(R.id.dlg_left_btn);
        // Text only overrides the layout's label. With a listener but null text, the button shows
        // the layout's default label.
        if (leftButtonText != null) {
            leftButton.setText(leftButtonText);
        }
        // A null listener hides the button even when it has text. In showCustomDialog the same
        // input would show the button with no handler.
        if (leftListener != null) {
            leftButton.setOnClickListener(new DialogNegativeClickListener(leftListener, alertDialog));
        } else {
            leftButton.setVisibility(View.GONE);
        }
        Button rightButton = (Button) dialogView.findViewById(R.id.dlb_right_btn);
        if (rightButtonText != null) {
            rightButton.setText(rightButtonText);
        }
        if (rightListener != null) {
            rightButton.setOnClickListener(new DialogNeutralClickListener(rightListener, alertDialog));
        } else {
            rightButton.setVisibility(View.GONE);
        }
        // dlb_down_btn is the third button, looked up only in the three-button layout.
        Button downButton = (Button) dialogView.findViewById(R.id.dlb_down_btn);
        if (downButtonText != null) {
            downButton.setText(downButtonText);
        }
        if (downListener != null) {
            downButton.setOnClickListener(new DialogExtraClickListener(downListener, alertDialog));
        } else {
            downButton.setVisibility(View.GONE);
        }
        activeDialogs.add(alertDialog);
        return alertDialog;
    }

    // Other names callers use for the same dialogs.

    public static Dialog showLoading(Context context) {
        // This and the next four names all show the loading dialog with the layout's default text,
        // through showLoadingDialog.
        return showLoadingDialog(context, null);
    }

    public static Dialog showProgress(Context context) {
        return showLoadingDialog(context, null);
    }

    /**
     * Despite its name, this shows the dialog at once and does not add it to activeDialogs.
     * createLoadingDialog is the variant that returns the dialog unshown.
     */
    public static Dialog createDialog(Context context) {
        return showLoadingDialog(context, null);
    }

    public static Dialog showProgressDialog(Context context) {
        return showLoadingDialog(context, null);
    }

    public static Dialog createProgressDialog(Context context) {
        return showLoadingDialog(context, null);
    }

    /**
     * tipText replaces the layout's label when non-empty, and the dialog is shown at once rather
     * than only created.
     */
    public static Dialog create(Context context, String tipText) {
        return showLoadingDialog(context, tipText);
    }

    /**
     * Unlike showWarningDialog, this has no icon: it is the plain showConfirmDialog message, and
     * it returns the dialog.
     */
    public static Dialog showWarning(Context context, String content) {
        return showConfirmDialog(context, content);
    }

    /**
     * Same single-button message as showConfirmDialog(context, content), with CancelButtonListener
     * on its only button.
     */
    public static Dialog showAlert(Context context, String content) {
        return showConfirmDialog(context, content);
    }

    /**
     * Also the plain single-button message of showConfirmDialog(context, content).
     */
    public static Dialog showNotice(Context context, String content) {
        return showConfirmDialog(context, content);
    }

    /**
     * DialogHelper.show's message: its 确定 closes it and clears DialogHelper.isShowing, which
     * holds back the next message while set.
     */
    public static Dialog createAlertDialog(Context context, String content) {
        return showConfirmDialogWithListener(context, content, new DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(Dialog dialog) {
                // The dialog is not removed from activeDialogs here, so it stays listed until
                // dismissAll.
                dialog.dismiss();
                com.symetor.helper.DialogHelper.isShowing = false;
            }
        });
    }

    public static Dialog showInfoDialog(Context context, String content) {
        return showConfirmDialog(context, content);
    }

    public static Dialog showMessage(Context context, String content, DialogButtonListener listener) {
        // This and the listener-taking names below all forward to showConfirmDialogWithListener:
        // one right button with the fixed label, calling the given listener.
        return showConfirmDialogWithListener(context, content, listener);
    }

    public static Dialog showWithCallback(Context context, String content, DialogButtonListener listener) {
        return showConfirmDialogWithListener(context, content, listener);
    }

    public static Dialog createAlertDialogWithButton(Context context, String content, DialogButtonListener listener) {
        return showConfirmDialogWithListener(context, content, listener);
    }

    public static Dialog showMessageDialog(Context context, String content, DialogButtonListener listener) {
        return showConfirmDialogWithListener(context, content, listener);
    }

    public static Dialog showDialogWithCallback(Context context, String content, DialogButtonListener listener) {
        return showConfirmDialogWithListener(context, content, listener);
    }

    /**
     * A message with a title and a single confirm button that closes it.
     */
    public static Dialog showMessage(Context context, boolean standard, String title, String content) {
        // A null title hides the title view, which makes this the same dialog as
        // showMessage(context, content).
        return showCustomDialog(context, null, standard, title, null, content, null, null, "\u786e\u5b9a", new CancelButtonListener());
    }

    /**
     * This and the following nine-argument names forward to showCustomDialog with a null
     * agentContext; they differ only in name.
     */
    public static Dialog showAlert(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showAlertDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog createDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showTwoButtonDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showMessageDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showChoiceDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showDialogWithIcon(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showInfoDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog createPromptDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showIconDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showDialogWithButtons(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog createTwoButtonDialog(Context context, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, null, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    /**
     * This and the following ten-argument names pass agentContext through to showCustomDialog,
     * where it only supplies the inflater.
     */
    public static Dialog showIconMessageDialog(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showAlertDialog(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showTwoButtonDialog(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showPromptDialog(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showDialogWithTwoButtons(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showNoticeDialog(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showWarning(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showOwnedDialog(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showChoiceAlert(Context context, Context agentContext, boolean standard, String title, Drawable icon, String content, String leftButtonText, DialogButtonListener leftListener, String rightButtonText, DialogButtonListener rightListener) {
        return showCustomDialog(context, agentContext, standard, title, icon, content, leftButtonText, leftListener, rightButtonText, rightListener);
    }

    public static Dialog showListDialog(List<String> phoneNumbers, Context context, TextView target) {
        // This and the next two names forward to showPhoneDialog with the same argument order,
        // list first.
        return showPhoneDialog(phoneNumbers, context, target);
    }

    public static Dialog showPhoneNumberDialog(List<String> phoneNumbers, Context context, TextView target) {
        return showPhoneDialog(phoneNumbers, context, target);
    }

    public static Dialog showOptionList(List<String> phoneNumbers, Context context, TextView target) {
        return showPhoneDialog(phoneNumbers, context, target);
    }
}
