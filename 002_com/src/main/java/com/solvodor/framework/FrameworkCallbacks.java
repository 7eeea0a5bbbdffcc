/*
 * Runs delayed tasks and delivers asynchronous results on a chosen thread. Tasks go to one
 * single-thread scheduled executor, each started 200 ms after it is handed in, so they run one at
 * a time. A ResponseCallback takes onResult from any thread and posts a ResponseRunnable to its
 * Handler, which calls onSuccess, or handleError for errors, then onFinish. A BusinessException
 * first goes through SsoController login, and if the user ends up logged in, afterLogin and by
 * default onRetry run instead of the error chain.
 */
package com.solvodor.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.symetor.utils.AppHelper;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FrameworkCallbacks {

    /**
     * One worker thread, created per instance in the constructor; a task waits behind any task
     * that is still running.
     */
    private ScheduledThreadPoolExecutor executor = null;

    protected FrameworkCallbacks(){
        this.executor = new ScheduledThreadPoolExecutor(1);
    }

    protected void scheduleTask(ResultTask task){
        // Fixed 200 ms delay; execute, submit and runTask all end here, and none returns a handle
        // to cancel or wait on the task.
        this.executor.schedule(task, 200, TimeUnit.MILLISECONDS);
    }

    protected void scheduleTask(Runnable task){
        this.executor.schedule(task, 200, TimeUnit.MILLISECONDS);
    }

    protected void runTask(ResultTask task){
        scheduleTask(task);
    }

    public void execute(ResultTask task){
        scheduleTask(task);
    }

    public void submit(ResultTask task){
        scheduleTask(task);
    }

    public static abstract class ResponseCallback<T> implements FieldListener {

        private static final String logTag = ResponseCallback.class.getSimpleName();

        private Handler handler = null;

        /**
         * Controls the toast in handleError; the no-argument constructor sets it to true, while
         * the Handler constructor leaves it false.
         */
        private boolean showErrorDialog;

        public ResponseCallback() {
            this(true);
        }

        public ResponseCallback(boolean showErrorDialog) {
            this.showErrorDialog = showErrorDialog;
            this.handler = new Handler(Looper.getMainLooper());
        }

        /**
         * A null handler falls back to the main looper, as the other constructors do.
         */
        public ResponseCallback(Handler handler) {
            if (handler == null) {
                this.handler = new Handler(Looper.getMainLooper());
            } else {
                this.handler = handler;
            }
        }

        @Override
        public final void onResult(Object socketTask, FrameworkException e) {
            // Only posts; the callback methods run later on the handler's thread, so onResult
            // returns before onSuccess or the error path runs.
            handler.post(new ResponseRunnable<T>(this, e, socketTask));
        }

        protected abstract void onSuccess(T result);

        /**
         * After a login asked for by a BusinessException; the request is tried again in onRetry.
         */
        protected void afterLogin() {
            // Called only after login succeeded; ResponseRunnable does not call onFinish on this
            // path.
            onRetry();
        }

        protected void onRetry() {
            // The default only logs, so a subclass that needs a retry after login must override
            // onRetry to resend its request.
            Logger.warn(logTag, "afterLogin() not implement yet.");
        }

        protected void handleError(FrameworkException e) {
            Logger.error(logTag, e.getMessage(), e);
            Activity activity;
            // The current activity goes to the toast only when it is not the main activity;
            // otherwise null is passed.
            if( false == AppHelper.isInMainActivity(AppContext.getInstance().getCurrentActivity())) {
                activity = AppContext.getInstance().getCurrentActivity();
            } else {
                activity = null;
            }

            if (showErrorDialog) {
                ToastUtil.show(activity, e.getMessage(), null);
            }
            onError(e);
        }

        protected void onError(FrameworkException e) {
            // Default chain: onError calls onFailure(e), which calls onFailure(). Overriding any
            // level stops the calls below it, and the last level only logs a warning.
            onFailure(e);
        }

        protected void onFailure(FrameworkException e) {
            onFailure();
        }

        protected void onFailure() {
            Logger.warn(logTag, "onError(NTServiceException e) not implement yet.");
        }

        /**
         * Hook for the caller's own start step; the default does nothing.
         */
        protected void onStart() {
        }

        /**
         * Runs after onSuccess or the error handling of a response.
         */
        protected void onFinish() {
        }

    }

    /**
     * The response callback under its other name.
     */
    public static abstract class NAv3ResponseCallback<T> extends ResponseCallback<T> {

        public NAv3ResponseCallback() {
            super();
        }

        public NAv3ResponseCallback(boolean showErrorDialog) {
            super(showErrorDialog);
        }
    }

    /**
     * Runs on the callback's handler: a result goes to onSuccess, an error to handleError. A
     * BusinessException first asks for login and then calls afterLogin.
     */
    private static class ResponseRunnable<T> implements Runnable {

        private final ResponseCallback<T> callback;
        private final FrameworkException error;
        private final Object result;

        ResponseRunnable(ResponseCallback<T> callback, FrameworkException error, Object result) {
            this.callback = callback;
            this.error = error;
            this.result = result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // A null error means success; the cast is unchecked, so a result of the wrong type
            // fails inside the subclass's onSuccess rather than here.
            if (error == null) {
                callback.onSuccess((T) result);
                callback.onFinish();
            } else if (error instanceof BusinessException) {
                SsoController.getInstance().login(((BusinessException) error).getLoginParam(), new SsoController.LoginCallback() {
                    @Override
                    public void onComplete() {
                        // The session is checked once login completes; if the user is still not
                        // logged in, the original exception goes through the normal error
                        // handling.
                        if (SsoController.getInstance().isLoggedIn()) {
                            callback.afterLogin();
                        } else {
                            callback.handleError(error);
                            callback.onFinish();
                        }
                    }
                });
            } else {
                callback.handleError(error);
                callback.onFinish();
            }
        }
    }

    public interface FieldListener{
        void onResult(Object socketTask, FrameworkException e);

        /** 同 onResult */
        default void onComplete(Object result, FrameworkException e) {
            onResult(result, e);
        }
    }

    public interface ResultListener extends FieldListener{
    }



}
