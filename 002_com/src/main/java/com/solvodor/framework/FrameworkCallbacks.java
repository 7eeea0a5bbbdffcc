package com.solvodor.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.symetor.utils.AppHelper;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Owns a single-threaded scheduler, so tasks passed to scheduleTask run one at a time in
 * submission order.
 */
public class FrameworkCallbacks {

    private ScheduledThreadPoolExecutor executor = null;

    protected FrameworkCallbacks(){
        this.executor = new ScheduledThreadPoolExecutor(1);
    }

    protected void scheduleTask(ResultTask task){
        // Every task waits a fixed 200 ms before it runs; callers can't change the delay.
        this.executor.schedule(task, 200, TimeUnit.MILLISECONDS);
    }

    public void execute(ResultTask task){
        scheduleTask(task);
    }

    public void submit(ResultTask task){
        scheduleTask(task);
    }

    /**
     * Delivers results on a Handler thread, by default the main looper, so onSuccess and
     * handleError can touch the UI.
     */
    public static abstract class ResponseCallback<T> implements FieldListener {

        private static final String logTag = ResponseCallback.class.getSimpleName();

        private Handler handler = null;

        private boolean showErrorDialog;

        public ResponseCallback() {
            this(true);
        }

        public ResponseCallback(boolean showErrorDialog) {
            this.showErrorDialog = showErrorDialog;
            this.handler = new Handler(Looper.getMainLooper());
        }

        /**
         * This constructor leaves showErrorDialog false, so handleError shows no toast for
         * callbacks built with a Handler.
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
            handler.post(new ResponseRunnable<T>(this, e, socketTask));
        }

        protected abstract void onSuccess(T result);

        protected void afterLogin() {
            Logger.warn(logTag, "afterLogin() not implement yet.");
        }

        protected void handleError(FrameworkException e) {
            Logger.error(logTag, e.getMessage(), e);
            Activity activity;
            // When the current activity is the main activity, the toast gets a null activity.
            if( false == AppHelper.isInMainActivity(AppContext.getInstance().getCurrentActivity())) {
                activity = AppContext.getInstance().getCurrentActivity();
            } else {
                activity = null;
            }

            if (showErrorDialog) {
                ToastUtil.show(activity, e.getMessage(), null);
            }
            // onError runs after the optional toast, whether or not the toast was shown.
            onError(e);
        }

        protected void onError(FrameworkException e) {
            Logger.warn(logTag, "onError(NTServiceException e) not implement yet.");
        }

    }

    public interface FieldListener{
        void onResult(Object socketTask, FrameworkException e);
    }

    public interface ResultListener extends FieldListener{
    }



}
