/*
 * Shows an alert dialog as an Activity, built from the ElementNode that the application holds.
 * onCreate sizes the dialog to the screen height and reads an optional title and icon from the
 * node's params. It then draws each child through BTCElementFactory into either the content area
 * or the button row, depending on the child's type. While the dialog is open, the shared
 * WapViewController's remember state is set to true. A close-action broadcast clears that state
 * and finishes the Activity, and the receiver for it is registered in onPostCreate and released by
 * whichever of finish or onDestroy runs first.
 */
package com.symetor.btwapview.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: CustomDialogActivityForAlertInput
 * @Description: Wap中警告框
 */
public class CustomDialogActivityForAlertInput extends CcbBaseAct {

    private ElementNode dialogModel;         //对话框数据

    private CloseDialogReceiver closeReceiver;
    private WapViewController wapViewState;
    private FormDataResolver textTranslator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wap_layout_custom_dialog_alert_input_act);
        isAutoChangeBg = false; // 非自动更换背景图片
        mContext = CustomDialogActivityForAlertInput.this;

        //对话框高度设为屏幕高度
        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                getWindowManager().getDefaultDisplay().getHeight());
        View llAlert = findViewById(R.id.custom_dialog_alert_act);
        // Width wraps the content, and the height is the full default display height in pixels, so
        // the dialog root covers the screen vertically.
        llAlert.setLayoutParams(layoutParams);

        //获取数据
        CcbApplication app = (CcbApplication) getApplicationContext();
        // The dialog model must already be stored on the application before this Activity starts,
        // because getParams is called on it below without a null check.
        dialogModel = app.getDialogModel();
        wapViewState = app.getWapViewController();
        // Stays true for as long as the dialog is open; only the close broadcast below sets it
        // back to false.
        wapViewState.setRememberState(true);
        textTranslator = new FormDataResolver(CcbApplication.jsonResults().context, wapViewState);

        //对话框标题
        HashMap<String, String> attributes = dialogModel.getParams();
        // Stays empty when the node has no params, so the title view keeps the visibility from its
        // layout.
        String title = "";
        if (attributes != null) {
            title = attributes.get("title");
        }

        // 如果标题不为空
        if (!BtwapUtils.isEmpty(title)) {
            // 有变量时取动态值
            title = textTranslator.resolvePlaceholders(title);
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvTitle.setTextColor(LayoutConfig.lightBackgroundColor);
            tvTitle.setTextSize(DisplayUtils.scaleTextSize(CustomDialogActivityForAlertInput.this, LayoutConfig.hintGravity));
        }

        //提示图片
        ImageView llAlertTitle = (ImageView) findViewById(R.id.dialog_icon_act);
        llAlertTitle.setPadding(0, 0, LayoutConfig.gapC, 0);
        String st = attributes != null ? attributes.get("icon") : null;
        // Only the three names warn, correct and send pick an icon; any other value, or a missing
        // icon key, hides the image.
        if ("warn".equals(st)) {
            llAlertTitle.setImageResource(R.drawable.warn);
        } else if ("correct".equals(st)) {
            llAlertTitle.setImageResource(R.drawable.correct);
        } else if ("send".equals(st)) {
            llAlertTitle.setImageResource(R.drawable.send);
        } else {
            llAlertTitle.setVisibility(View.GONE);
        }

        //显示子控件列表
        LinearLayout container = (LinearLayout) findViewById(R.id.containerLayout);
        LinearLayout buttonLayout = (LinearLayout) findViewById(com.symetor.common.R.id.buttonLayout);
        List<ElementNode> children = dialogModel.getChildren();
        if (children != null) {
            for (ElementNode elementNode : children) {
                if (elementNode != null) {
                    // Text-like children (p, input, notification) go into the content container,
                    // and link-like children (a, anchor, close, pop) go into the button row. Null
                    // entries and any other type are skipped, and both groups are drawn with
                    // "card" and FormDataResolver.ACTION_DIALOG.
                    if ("p".equals(elementNode.getType())
                            || "input".equals(elementNode.getType())
                            || "notification".equals(elementNode.getType())) {
                        BTCElementFactory.create(CustomDialogActivityForAlertInput.this, elementNode, wapViewState).draw("card", FormDataResolver.ACTION_DIALOG, container, 0, null);
                    } else if ("a".equals(elementNode.getType())
                            || "anchor".equals(elementNode.getType())
                            || "close".equals(elementNode.getType())
                            || "pop".equals(elementNode.getType())) {
                        BTCElementFactory.create(CustomDialogActivityForAlertInput.this, elementNode, wapViewState).draw("card", FormDataResolver.ACTION_DIALOG, buttonLayout, 0, null);
                    }
                }
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        //注册广播
        closeReceiver = new CloseDialogReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brinolin.main.CLOSE_DIALOG_ACTIVITY");
        // The action string must match the one checked in CloseDialogReceiver, or the broadcast
        // will never close this dialog.
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public void finish() {
        // Nulling the field after unregistering lets onDestroy skip a second unregister once
        // finish has already run.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Covers teardown paths that do not go through finish, releasing the receiver only if
        // finish has not already done so.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it can reach the enclosing Activity's wapViewState and finish
     * it.
     */
    class CloseDialogReceiver extends BroadcastReceiver {
        public CloseDialogReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.brinolin.main.CLOSE_DIALOG_ACTIVITY".equals(action)) {
                // The remember state is cleared before finishing, so the controller no longer
                // treats the dialog as open.
                wapViewState.setRememberState(false);
                CustomDialogActivityForAlertInput.this.finish();
            }
        }
    }

    //屏蔽返回键，只记录日志
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never dismisses the dialog.
        Logger.debug("------------------>>>返回键");
    }
}
