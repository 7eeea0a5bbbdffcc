package com.vellarex.accountpayment.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.exception.ServiceException;

/**
 * 在后台线程执行 runInBackground，结果回到主线程。后台出错时调用 publishProgress(提示信息)
 * 或抛出 FrameworkException（或回复解析的 ServiceException）：主线程调用 onProgress（缺省弹出提示，确认后调用 onCancel），
 * 且不再调用 onResult。最后总会调用 onFinish。
 */
public abstract class WorkerThread {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean failed = false;

    public WorkerThread(Activity activity) {
        this.activity = activity;
    }

    protected abstract Object runInBackground(Object... params) throws FrameworkException;

    /**
     * 执行成功后在主线程调用
     */
    protected void onResult(Object result) {
    }

    /**
     * 后台报告错误时在主线程调用
     */
    protected void onProgress(String message) {
        if (activity == null || activity.isFinishing()) {
            onCancel();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onCancel();
                    }
                }).show();
    }

    /**
     * 错误提示确认后调用
     */
    protected void onCancel() {
    }

    /**
     * 任务结束（成功或失败）后调用
     */
    protected void onFinish() {
    }

    /**
     * 报告错误；可在后台线程调用
     */
    protected void publishProgress(final String... messages) {
        final String message = messages.length > 0 ? messages[0] : null;
        failed = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(message);
            }
        });
    }

    /**
     * 开始执行
     */
    public void execute2(final Object... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = runInBackground(params);
                } catch (FrameworkException e) {
                    publishProgress(e.getMessage());
                } catch (ServiceException e) {
                    // the reply parsers' refusal: the bank's code and message
                    publishProgress(e.errorMessage != null ? e.errorMessage : e.getMessage());
                }
                final Object value = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!failed) {
                            onResult(value);
                        }
                        onFinish();
                    }
                });
            }
        }).start();
    }

    public void launch() {
        execute2();
    }

    public void executeTask() {
        execute2();
    }
}
