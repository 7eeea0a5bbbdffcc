/*
 * Fetches the booking data for a category in the background and keeps the latest successful result
 * in a static field that every caller shares. load asks BookingFacade for the category and posts
 * the outcome to the given Handler, so callbacks and progress changes run on that handler's
 * thread. A BusinessException starts an SSO login with its login parameters, and once the user is
 * logged in, the same load is repeated with the same handler, callback and category. Other errors
 * go to the callback. getDictionary returns the stored result, or null before any success.
 */
package com.symetor.mbs.booking_v2;

import android.os.Handler;

import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.ToastUtil;

public class BookingManager {

    /**
     * Overwritten by each successful load whatever its category, so it holds the result of the
     * last category fetched.
     */
    private static BookingResponse dictionary;

    private static BookingManager INSTANCE = new BookingManager();

    public static BookingManager getInstance() {
        return INSTANCE;
    }


    /**
     * 加载Dictionary
     */
    public void load(final Handler handler, final BookingCallback callback, final String category) {

        // 异步加载数据
        BookingFacade.getInstance().findCategoryAsync(new FrameworkCallbacks.FieldListener() {
            @Override
            public void onResult(Object result, FrameworkException ex) {

                // Copied to final locals so the posted Runnable can capture them.
                final Object finalResult = result;
                final FrameworkException finalEx = ex;
                handler.post(new Runnable() {
                    public void run() {
                        if (finalEx != null) {
                            if (finalEx instanceof BusinessException) {
                                ToastUtil.hideProgress();
                                // SSO登录
                                final BusinessException be = (BusinessException) finalEx;
                                SsoController.getInstance().login(be.getLoginParam(), new SsoController.LoginCallback() {
                                    @Override
                                    public void onComplete() {
                                        // If the user is still not logged in, nothing more happens
                                        // and neither callback method runs.
                                        if (SsoController.getInstance().isLoggedIn()) {
                                            // 重新加载字典
                                            ToastUtil.showProgress("正在通讯");
                                            load(handler, callback, category);
                                        }
                                    }
                                });
                            } else {
                                // 有回调则回调
                                if (null != callback) {
                                    // With a callback, hiding the progress indicator is left to
                                    // it.
                                    callback.onError(finalEx);
                                } else {
                                    ToastUtil.hideProgress();
                                }
                            }
                        } else {
                            // 数据加载完毕
                            dictionary = (BookingResponse) finalResult;
                            // 有回调则回调
                            if (null != callback) {
                                callback.onSuccess(dictionary);
                            } else {
                                ToastUtil.hideProgress();
                            }
                        }
                    }
                });
            }
        }, category);
    }

    public BookingResponse getDictionary() {
        return dictionary;
    }

    public interface BookingCallback {

        void onSuccess(BookingResponse response);

        void onError(FrameworkException frameworkException);
    }
}
