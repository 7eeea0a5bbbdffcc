/*
 * Sends a branch booking request through BookingFacade and delivers the result to a
 * caller-supplied Callback on the caller's Handler. The loading indicator appears before the
 * request and is hidden when the response is posted. A BusinessException starts a login with its
 * code; if a session exists afterwards, the same query repeats with the same arguments. Any other
 * error is logged and shown as a message, and the callback is not called.
 */
package com.symetor.mbs.booking_v2.router;

import android.os.Handler;

import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

public class BookingQueryController {
    private static BookingQueryController instance;

    public static BookingQueryController getInstance() {
        if (instance == null) {
            instance = new BookingQueryController();
        }
        return instance;
    }


    /**
     * Receives the response object exactly as the facade returned it, typed only as Object.
     */
    public interface Callback {
        void onResult(Object result);
    }

    /**
     * 调用机构预约接口，登录失效时重新登录后重试。
     *
     * @param handler        用于 post 到主线程的 Handler
     * @param branch        机构信息
     * @param businessType   业务类型
     * @param extrtaType     附加类型
     * @param callback      成功后的回调
     */
    public void query(final Handler handler, BranchDetail branch, final String businessType, final String extrtaType, final Callback callback) {
        ToastUtil.showLoading("正在通讯");

        BookingFacade.getInstance().submitBranchBookingAsync(branch, businessType, extrtaType, new FrameworkCallbacks.FieldListener() {
            @Override
            public void onResult(final Object data, final FrameworkException error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden before branching, so both the error path and the success path
                        // start with the indicator dismissed; a retry shows it again.
                        ToastUtil.hideLoading();
                        if (error != null) {
                            if (error instanceof BusinessException) {
                                BusinessException biz = (BusinessException) error;
                                SsoController.getInstance().login(biz.getCode(),
                                        new SsoController.LoginCallback() {
                                            @Override
                                            public void onComplete() {
                                                if (SsoController.getInstance().isLoggedIn()) {
                                                    // The retry is a fresh call with the same arguments,
                                                    // so if the login fails again the loop continues
                                                    // only while each login ends with a session.
                                                    query(handler,branch,businessType,extrtaType,callback);
                                                }
                                            }
                                        });
                            } else {
                                Logger.error("BookingController", error.getMessage(), error);
                                ToastUtil.showMessage(error.getMessage());
                            }
                        } else {
                            // A null callback is allowed, and the successful response is then
                            // discarded.
                            if (callback != null) {
                                callback.onResult(data);
                            }
                        }
                    }
                });
            }
        });
    }
}
