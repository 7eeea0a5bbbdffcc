/*
 * A fragment tagged with the session's last account bank id. It holds a PopupWindow, the views
 * inside it and the host activity. The x and y offsets start at 0. The static show and
 * popupWindowOf give package classes, such as the DClosure listeners, access to its private show
 * method and window.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.view.BaseFragment;

public class SuccessPopup extends BaseFragment {
    private TextView messageView;
    private ImageView iconView;
    private LinearLayout container;
    private Activity activity;
    private PopupWindow popupWindow;
    private int offsetX = 0;
    private int offsetY = 0;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDkx");
    }

    static void show(SuccessPopup popup) {
        popup.show();
    }

    static PopupWindow popupWindowOf(SuccessPopup popup) {
        return popup.popupWindow;
    }

    public SuccessPopup() {
        setTag(AccountHolder.getInstance().getLastAccountBankId());
        setLayoutId(R.layout.ysh_yx_success);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    private void show() {
    }

    private void initPopup() {
    }
}
