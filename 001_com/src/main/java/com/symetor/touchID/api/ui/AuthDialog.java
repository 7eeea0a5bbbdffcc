/*
 * Builds a dialog in the commonDialog style from the auth_dialog layout, with a title, a message
 * and up to two buttons. Each button starts hidden and appears only after its setter gives it text
 * and a listener. The listener is wrapped so that a null listener turns clicks into no-ops. show
 * is guarded, so calling it while the dialog is visible does nothing.
 */
package com.symetor.touchID.api.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;

public class AuthDialog extends Dialog {
    private View contentView;
    private Context context;
    private Button negativeButton;
    private Button positiveButton;
    private TextView messageView;
    private TextView titleView;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjQ4");
    }

    public AuthDialog(Context context) {
        super(context, R.style.commonDialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated with no parent, so the layout root's own layout parameters are
        // not applied; setContentView attaches the view afterwards.
        contentView = getLayoutInflater().inflate(R.layout.auth_dialog, null);
        titleView = (TextView) contentView.findViewById(R.id.auth_dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.auth_dialog_message);
        positiveButton = (Button) contentView.findViewById(R.id.auth_dialog_positive);
        negativeButton = (Button) contentView.findViewById(R.id.auth_dialog_negative);
        // Both buttons are hidden by default, so a dialog with no buttons set shows only the title
        // and the message.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        setContentView(contentView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Locked mode tells the user that too many attempts failed; the switch button stays usable.
     */
    public void setLockedMode(boolean locked) {
        // Switches between two string resources. This overwrites any text set by setMessage, and a
        // later setMessage overwrites it in turn.
        messageView.setText(locked ? R.string.auth_dialog_locked : R.string.auth_dialog_prompt);
    }

    public void setDialogCancelable(boolean cancelable) {
        // Both flags follow one value, so a non-cancelable dialog ignores back presses and outside
        // touches alike.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setPositiveButton(String btnText, View.OnClickListener listener) {
        positiveButton.setText(btnText);
        positiveButton.setVisibility(View.VISIBLE);
        // Each call builds a new wrapper that replaces the previous listener instead of adding a
        // second one.
        positiveButton.setOnClickListener(new PositiveButtonClickListener(this, listener));
    }

    public void setNegativeButton(String btnText, View.OnClickListener listener) {
        negativeButton.setText(btnText);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(new NegativeButtonClickListener(this, listener));
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }
}
