/*
 * Shows a popup menu next to an anchor view whose three buttons each open a different activity.
 * The constructor inflates the ysh_action_popup layout and wires the buttons immediately, and
 * show() then places that content at the anchor. Every launch carries the same ServiceItem under
 * the extra key "billtype", so each target screen receives the bill type the menu was built with.
 */
package com.vellarex.mobilepayment.ysh.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.PopupDialog;
import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.MyFavorPaymentActivity;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeeActivity;
import com.vellarex.scan.ScanActivity;

/**
 * 构件账单功能按钮选项弹窗
 *
 */
public class BillActionMenu {
    private Context context;

    private View anchorView;

    /**
     * 通用弹窗
     */
    private PopupDialog dialog;

    /**
     * 弹窗中的布局View
     */
    private View contentView;

    /**
     * 缴费类型
     */
    private ServiceItem billType;

    /**
     * @param anchorView 放置弹窗的锚点View
     */
    public BillActionMenu(Context context, View anchorView, ServiceItem billType) {
        this.context = context;
        this.anchorView = anchorView;
        this.billType = billType;
        initViews();
    }

    /**
     * 初始化并设置事件
     */
    private void initViews() {
        try {
            // The null checks let initViews run a second time, from show(), without replacing a
            // dialog or layout that already exists.
            if (dialog == null)
                dialog = new PopupDialog();
            if (contentView == null)
                contentView = LayoutInflater.from(context).inflate(R.layout.ysh_action_popup, null);
            Button btn1 = (Button) contentView.findViewById(R.id.btn1);
            Button btn2 = (Button) contentView.findViewById(R.id.btn2);
            Button btn3 = (Button) contentView.findViewById(R.id.btn3);

            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(ScanActivity.class);
                }
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(MyFavorPaymentActivity.class);
                }
            });
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(CustomFeeActivity.class);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openActivity(Class<? extends Activity> cls) {
        // No new-task flag is set, so the context passed to the constructor needs to be an
        // Activity for startActivity to work.
        Intent intent = new Intent(context, cls);
        // Target activities read the bill type back under the key "billtype".
        intent.putExtra("billtype", billType);
        context.startActivity(intent);
    }

    /**
     * 展开弹窗
     */
    public PopupDialog show() {
        // Rebuilds the dialog only when it is missing; an existing dialog is reused together with
        // its content view.
        if (dialog == null)
            initViews();
        dialog.showAt(anchorView, contentView);
        return dialog;
    }

}
