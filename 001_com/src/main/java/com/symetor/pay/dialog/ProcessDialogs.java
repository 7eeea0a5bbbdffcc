/*
 * Builds the dialogs shown during a payment and small helpers that add styled views to a dialog
 * layout. Every show method creates an AlertDialog.Builder on the caller's Context, takes the
 * title and button text from PayStrings and attaches a listener class from this package, handing
 * on the caller's codes where that listener takes them. createProgressDialog instead builds its
 * own view tree and returns the dialog and its TextView in a map, so the caller can later change
 * the text with updateText and dismiss the dialog itself. The static mode field decides which text
 * updateText shows.
 */
package com.symetor.pay.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.pay.layout.DimenConfig;
import com.symetor.pay.layout.PayStrings;

import java.util.HashMap;
import java.util.Map;
import android.view.Gravity;

/**
 * 显示交易过程中的一些各式对话框
 */
public final class ProcessDialogs {

    /**
     * Selects the text updateText shows: 0 gives PayStrings.modeZeroText, any other value gives
     * modeOtherText; getMode exposes it read-only.
     */
    private static int mode = 0;

    private static int pendingCount = 0;
    
    public static final int getMode() {
    	return ProcessDialogs.mode;
    }

    /**
     * 创建进度提示框
     */
    public static final Map createProgressDialog(final String text, final Context context) {
        Builder builder = new AlertDialog.Builder(context);

        // show() runs before getWindow().setContentView further down: an AlertDialog installs its
        // own layout when first shown, so setting the content afterwards keeps that layout from
        // replacing the custom view.
        Dialog dialog = builder.create();
        dialog.show();
        // With cancel turned off the back key cannot close the dialog, so the caller has to
        // dismiss it through the "dlg" entry of the returned map.
        dialog.setCancelable(false);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundDrawable(DrawableLoader.loadImage(context,
        		"image/ccb_pay_process_dialog.9.png"));
        mainLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout layout = new LinearLayout(context);
        
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);        
        // Dark grey behind the spinner and text; the text is set to -1 below, the ARGB int
        // 0xFFFFFFFF, opaque white, so it stands out on this background.
        layout.setBackgroundColor(Color.parseColor("#404040"));
        // Padding order is left, top, right, bottom, each a pixel value from DimenConfig.
        layout.setPadding(DimenConfig.spacingTiny, DimenConfig.spacingMedium, DimenConfig.spacingSmall, DimenConfig.spacingLarge);
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainLayout.addView(layout);

        ProgressBar progressBar = new ProgressBar(context);
        
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.addView(progressBar, params);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.addView(textLayout);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(-1);
        // The one-argument setTextSize reads the value as scaled pixels (sp), so the text follows
        // the user's font-size setting.
        textView.setTextSize(DimenConfig.iconSizeLarge);

        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayout.addView(textView, params2);

        dialog.getWindow().setContentView(mainLayout);

        // The keys "dlg" and "textView" are what callers look up; the map is a raw HashMap, so
        // callers must cast each value back to Dialog or TextView.
        Map result = new HashMap();

        result.put("dlg", dialog);
        result.put("textView", textView);

        return result;
    }

    /**
     * 显示重试界面
     */
    public static final void showRetryDialog(final int projection, final int index,
    		final Context context, final String content) {
        // projection and index go to RetryClickListener unchanged; Builder.show() creates and
        // displays the dialog in one call and the dialog is not returned.
        Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(PayStrings.dialogTitle);
        builder.setMessage(content);
        builder.setPositiveButton(PayStrings.positiveButtonText, new RetryClickListener(projection, index, context)).show();
    }


    /**
     * 显示取消界面
     */
    public static final void showCancelDialog(final int projection, final Context context, final String content) {
        // Same layout as the retry dialog, but only projection reaches the listener, here a
        // CancelClickListener.
        Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(PayStrings.dialogTitle);
        builder.setMessage(content);
        builder.setPositiveButton(PayStrings.positiveButtonText, new CancelClickListener(projection, context)).show();
    }

    /**
     * 触发取消广播事件
     */
    public static final void sendCancelBroadcast(final int projection, final Context context) {
        // Only projection 0 does anything: it broadcasts an Intent carrying this package's cancel
        // action through the given Context, to any registered receiver; every other value returns
        // without effect.
        switch (projection) {
	        case 0: {
	        	Intent intent = new Intent();
	            intent.setAction("com.symetor.pay.CANCEL_CCBPAY");
	            context.sendBroadcast(intent);
	            break;
	        }
	        default:
	        	break;
        }
    }

    /**
     * 弹出消息提示框
     */
    public static void showMessage(Context context, String msg) {
        // MessageClickListener is built with no arguments, so this button carries no codes or
        // Context.
        Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(PayStrings.dialogTitle);
        builder.setMessage(msg);
        builder.setPositiveButton(PayStrings.positiveButtonText, new MessageClickListener()).show();
    }

    /**
     * 添加分隔线
     */
    public static void addDivider(LinearLayout layout, Context context) {
        // -1 is MATCH_PARENT and 1 is a height in pixels, so in a vertical layout the view draws a
        // one-pixel line across the full width; -7829368 is 0xFF888888, opaque mid grey.
        LayoutParams params = new LayoutParams(-1, 1);
        View view = new View(context);
        view.setBackgroundColor(-7829368);
        layout.addView(view, params);
    }
    
    public static void addBlackText(LinearLayout layout, String text, Context context) {
        TextView textView = new TextView(context);
        // -16777216 is 0xFF000000, opaque black; size and padding match addRedText, so black and
        // red lines can be mixed in one layout with the same spacing.
        textView.setTextColor(-16777216);
        textView.setTextSize(DimenConfig.iconSizeSmall);
        textView.setText(text);
        textView.setPadding(DimenConfig.gridCellSize, DimenConfig.gridCellSize, DimenConfig.gridCellSize,
                DimenConfig.gridCellSize);
        layout.addView(textView);
    }

    /**
     * 更新文字显示
     * @param textView
     */
    public static void updateText(TextView textView) {
        // mode is read at call time, so the text reflects the mode at the moment of the call, not
        // when the dialog was created.
        if (mode == 0)
            textView.setText(PayStrings.modeZeroText);
        else
            textView.setText(PayStrings.modeOtherText);

    }

    /**
     * 判断当前对象是否为null或空字符串
     * @param obj 比较对象
     * @return 给定对象为空，那么返回true，反之则返回false
     */
    public static boolean isEmpty(Object obj) {
        // Only null and a String with no characters give true; a string of spaces, or a non-String
        // such as an empty StringBuilder, gives false because String.equals needs a String.
        return obj == null || "".equals(obj);
    }
    
    /**
     * 显示提示框
     */
    public static void showAlert( Context context,String alertHint) {
        // ContextClickListener receives only the Context, unlike the retry and cancel dialogs,
        // which also pass codes.
        Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(PayStrings.dialogTitle);
        builder.setMessage(alertHint);
        builder.setPositiveButton(PayStrings.positiveButtonText,
                new ContextClickListener(context)).show();
    }
    /**
     *  提示框中增加文字红色
     */
    public static void addRedText( LinearLayout layout, String text,Context context) {
        TextView textView;
        textView = new TextView(context);
        // 0xFFFF0000 is opaque red; the rest of the styling is the same as addBlackText.
        textView.setTextColor(0xFFFF0000);
        textView.setTextSize(DimenConfig.iconSizeSmall);
        textView.setText(text);
        textView.setPadding(DimenConfig.gridCellSize, DimenConfig.gridCellSize, DimenConfig.gridCellSize,
                DimenConfig.gridCellSize);
        layout.addView(textView);
    }
    

}
