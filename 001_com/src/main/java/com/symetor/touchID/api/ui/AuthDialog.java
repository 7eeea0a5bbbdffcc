package com.symetor.touchID.api.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;

/**
 * Dialog using the commonDialog style; its views are set up in the constructor.
 */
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
        // Views are built here, so the setters below can be called right after construction.
        initViews();
    }

    private void initViews() {
    }

    public void setTitle(String title) {
    }

    public void setMessage(String message) {
    }

    public void setDialogCancelable(boolean cancelable) {
    }

    public void setPositiveButton(String btnText, View.OnClickListener listener) {
    }

    public void setNegativeButton(String btnText, View.OnClickListener listener) {
    }

    @Override
    public void show() {
    }
}
