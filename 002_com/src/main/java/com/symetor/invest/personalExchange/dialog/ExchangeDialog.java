/*
 * Builds and shows a non-cancelable alert dialog whose title, message, checkbox and two buttons
 * are each shown or hidden according to the arguments passed to show. show inflates the layout,
 * shows the dialog, installs the layout as the window content, then binds each widget. Clicks and
 * checkbox changes are forwarded to the caller's DialogCallback objects together with the dialog.
 * Closing the dialog is therefore left to those callbacks, since no code here dismisses it.
 */
package com.symetor.invest.personalExchange.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.common.ui.DialogLayoutParams;

/**
 * 带复选框的提示弹层
 *
 */
@SuppressLint("InflateParams")
public class ExchangeDialog {

    /**
     * One implementation can serve as checkCb, leftCb and rightCb: checkbox changes arrive only
     * through onCheckChanged, and button taps only through onButtonClick.
     */
    public interface DialogCallback {
        /**
         * 按钮点击回调
         */
        void onButtonClick(Dialog dialog);

        /**
         * 复选框状态变化回调
         */
        void onCheckChanged(Dialog dialog, Boolean checked);
    }

    /**
     * 显示带复选框的提示弹层
     *
     * @param mContext   上下文对象
     * @param dialogCtx  加载布局用的上下文，为空时使用mContext
     * @param cancelable 未使用，弹层始终不可取消
     * @param alertTitle 标题文字
     * @param msg        提示信息
     * @param showcheck  是否显示复选框
     * @param checked    复选框初始选中状态
     * @param checkCb    复选框回调
     * @param leftText   左按钮文字
     * @param leftCb     左按钮回调
     * @param rightText  右按钮文字
     * @param rightCb    右按钮回调
     * @return Dialog，mContext为空时返回null
     */
    public static Dialog show(Context mContext, Context dialogCtx, boolean cancelable, String alertTitle, String msg,Boolean showcheck,Boolean checked, final DialogCallback checkCb,
                              String leftText, final DialogCallback leftCb, String rightText,
                              final DialogCallback rightCb) {
        // A null mContext yields null with nothing shown; mContext builds the AlertDialog, while
        // dialogCtx only affects which context inflates the layout.
        if (mContext == null)
            return null;
        Context ctx = dialogCtx;
        if (ctx == null)
            ctx = mContext;

        LayoutInflater inflater = LayoutInflater.from(ctx);

        // Inflating with a null parent drops the layout root's own layout parameters, so the size
        // is set by the window and content parameters below.
        View pxView = inflater.inflate(R.layout.alert_dialog_with_checkbox, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        final Dialog dialog = dialogBuilder.create();
        dialog.show();

        // 在调用show方法后，须先设置如下属性
        dialog.setCancelable(false);
        // The window spans the full width and wraps its height; the content view is centered
        // horizontally, using a copy of DialogLayoutParams.contentParams as its base size.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
                DialogLayoutParams.contentParams);
        plp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setContentView(pxView, plp);

        TextView titleHolder = (TextView) pxView.findViewById(R.id.tv_dlg_title);
        if (alertTitle != null) {
            titleHolder.setText(alertTitle);
        } else {
            titleHolder.setVisibility(View.GONE);
        }

        TextView msgHolder = (TextView) pxView.findViewById(R.id.tv_dlg_content);
        if (msg != null) {
            msgHolder.setText(msg);
        } else {
            msgHolder.setVisibility(View.GONE);
        }
        CheckBox checkHolder = (CheckBox) pxView
                .findViewById(R.id.cb_dialog_checkbox);
        // showcheck is unboxed here, so it must not be null; when it is true, checked must also be
        // non-null, and checkCb must be non-null because the listener calls it without a check.
        if(showcheck){
            // The initial checked state is set before the listener is attached.
            checkHolder.setChecked(checked);
            // With the state set first, the initial value never reaches checkCb; only later
            // toggles by the user do.
            checkHolder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    checkCb.onCheckChanged(dialog, isChecked);
                }
            });
        }else{
            checkHolder.setVisibility(View.GONE);
        }

        Button leftHolder = (Button) pxView
                .findViewById(R.id.dlg_left_btn);
        // Null text hides the button and the mid_part view; non-null text with a null callback
        // shows a button that does nothing when tapped.
        if (leftText != null) {
            leftHolder.setText(leftText);
            if (leftCb != null)
                leftHolder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        leftCb.onButtonClick(dialog);
                    }
                });
        } else {
            leftHolder.setVisibility(View.GONE);
            pxView.findViewById(R.id.mid_part).setVisibility(View.GONE);
        }

        Button rightHolder = (Button) pxView
                .findViewById(R.id.dlb_right_btn);
        // Same rule for the right button; since either null text hides mid_part, mid_part stays
        // visible only when both buttons have text.
        if (rightText != null) {
            rightHolder.setText(rightText);
            if (rightCb != null)
                rightHolder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                            rightCb.onButtonClick(dialog);
                    }
                });
        } else {
            rightHolder.setVisibility(View.GONE);
            pxView.findViewById(R.id.mid_part).setVisibility(View.GONE);
        }

        // The dialog returned is already showing, so a caller can dismiss it or keep it for the
        // callbacks.
        return dialog;
    }
}
