/*
 * Starts the booking feature: start makes sure a session exists, running a login first when
 * needed, and then doBooking chains three asynchronous steps. The booking request with code
 * "0000000001" goes first. The dictionary load starts only from that request's success callback,
 * and the detail page opens only from the dictionary's onLoaded callback, so each step runs only
 * after the one before it has succeeded. Both loads receive the same main-looper Handler.
 */
package com.symetor.mbs.booking_v2.entry;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.router.DetailNavigator;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

/**
 * 预约功能入口组件，负责：
 * 1. 检查登录态（未登录则先登录）
 * 2. 调用预约接口获取数据
 * 3. 加载数据字典
 * 4. 跳转到明细页
 *
 */
public class BookingLauncher {

    /**
     * 启动预约功能
     *
     * @param context 上下文
     */
    public static void start(final Context context) {
        if (SsoController.getInstance().isLoggedIn()) {
            doBooking(context);
        } else {
            // A null code is passed to login. The login state is checked again in onComplete, so a
            // login that completes without a session ends the flow here without calling doBooking.
            SsoController.getInstance().login(null, new SsoController.LoginCallback() {
                @Override
                public void onComplete() {
                    if (SsoController.getInstance().isLoggedIn()) {
                        doBooking(context);
                    }
                }
            });
        }
    }

    /**
     * 执行预约流程：
     * 1. 调用预约接口（代码 0000000001）
     * 2. 加载数据字典
     * 3. 跳转到明细页
     */
    private static void doBooking(final Context context) {
        ToastUtil.showLoading("正在通讯");
        // Created on each call and bound to the main looper; both loads below receive this same
        // Handler.
        final Handler handler = new Handler(Looper.getMainLooper());

        // 1. 调用预约接口
        BookingManager.getInstance().load(handler, new BookingManager.BookingCallback() {
            @Override
            public void onSuccess(BookingResponse response) {
                // 2. 加载数据字典
                DictionaryManager.getInstance().load(handler, new DictionaryManager.DictionaryLoadListener() {
                    @Override
                    public void onLoaded() {
                        // 3. 跳转到明细页
                        DetailNavigator.getInstance().showDetailPage(context, null);
                    }
                });
            }

            @Override
            public void onError(FrameworkException e) {
                // The loading indicator is dismissed before the error text is shown, and tapping
                // the message calls hideLoading once more.
                ToastUtil.hideLoading();
                Logger.error("BookingApi", e.getMessage(), e);
                ToastUtil.showMessage(e.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.hideLoading();
                    }
                });
            }
        }, "0000000001");
    }
}
