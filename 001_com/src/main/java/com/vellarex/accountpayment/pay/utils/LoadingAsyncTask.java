package com.vellarex.accountpayment.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 带等待框的后台任务。后台出错时调用 publishProgress(提示信息)：等待框关闭，提示信息以对话框显示，
 * 确认后调用 onFailure，且不再调用 onSuccess。
 */
public abstract class LoadingAsyncTask extends AsyncTask<Object, Object, Object> {

    private final Activity activity;
    private final String message;
    private ProgressDialog loadingDialog;
    private volatile boolean failed = false;

    public LoadingAsyncTask(Activity activity) {
        this(activity, null);
    }

    public LoadingAsyncTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * 后台执行
     */
    protected abstract Object runInBackground(Object... params);

    /**
     * 执行成功（未报告错误）后在主线程调用
     */
    protected void onSuccess(Object result) {
    }

    /**
     * 错误提示确认后调用
     */
    protected void onFailure() {
    }

    /**
     * 用户取消等待框后调用
     */
    protected void onDismiss() {
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(message == null ? "请稍候..." : message);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDismiss();
            }
        });
        loadingDialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runInBackground(params);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        failed = true;
        hideLoading();
        String text = values == null || values.length == 0 || values[0] == null ? null : String.valueOf(values[0]);
        if (activity == null || activity.isFinishing()) {
            onFailure();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onFailure();
                    }
                }).show();
    }

    @Override
    protected void onPostExecute(Object result) {
        hideLoading();
        if (!failed) {
            onSuccess(result);
        }
    }

    @Override
    protected void onCancelled() {
        hideLoading();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
