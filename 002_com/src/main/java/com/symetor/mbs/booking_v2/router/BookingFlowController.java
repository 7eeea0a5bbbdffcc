/*
 * Runs a booking flow that fills one shared BookingSummary and then opens LargeWithdrawView. When
 * start gets no data, three asynchronous requests run in a fixed order: a session query "16", an
 * item listing for the returned LoginState, and a name lookup whose code depends on isSpecialCode.
 * Each request adds fields to the summary before the page opens in create mode. When start gets
 * data, the same view opens at once in modify mode. Each response is posted through the shared
 * Handler, and a BusinessException logs in with its code and retries the failed step; the show
 * methods only wrap an argument in a page.
 */
package com.symetor.mbs.booking_v2.router;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.booking_v2.model.BookingRecord;
import com.symetor.mbs.booking_v2.model.BookingSummary;
import com.symetor.mbs.booking_v2.model.RequestHeader;
import com.symetor.mbs.booking_v2.view.cancel.CancelBookedLargeWithdrawView;
import com.symetor.mbs.booking_v2.view.cancel.CancelUnbookedDrawMoneyView;
import com.symetor.mbs.booking_v2.view.withdraw.BookingNumberView;
import com.symetor.mbs.booking_v2.view.withdraw.BookingWithdrawView;
import com.symetor.mbs.booking_v2.view.withdraw.LargeWithdrawConfirmView;
import com.symetor.mbs.booking_v2.view.withdraw.LargeWithdrawView;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.sso.api.SessionService;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class BookingFlowController {
    private static BookingFlowController instance;
    /**
     * Held weakly so the singleton does not keep a finished Activity reachable; confirmBooking
     * checks it before opening the page.
     */
    private WeakReference<Context> contextRef;

    public static BookingFlowController getInstance() {
        // The shared summary is created only together with the instance, so later runs write into
        // the same object and fields from an earlier run remain until they are overwritten.
        if (instance == null) {
            instance = new BookingFlowController();
            booking = new BookingSummary();
        }
        return instance;
    }

    /**
     * When data is null, ctx must be an Activity because it is cast; in that case the full request
     * chain runs.
     */
    public void start(Context ctx, BookingSummary data) {
        // Replaced on every call, so the final page opens on the context from the most recent
        // start.
        this.contextRef = new WeakReference<Context>(ctx);
        if (data == null) {
            AppContext.getInstance().setCurrentActivity((Activity) ctx);
            // Created once from the first context's main looper and reused after that. Every
            // response callback in this class dereferences it, and only this branch creates it,
            // just before the chain starts.
            if (handler == null) {
                handler = new Handler(ctx.getMainLooper());
            }
            loadBookingTypes();
        }else{
            // Modify mode hands the caller's summary to the page under "data", with "isModifyMode"
            // set to true, and sends no requests.
            LargeWithdrawView query = new LargeWithdrawView();
            HashMap map = new HashMap();
            map.put("isModifyMode", true);  // 编辑模式标识
            map.put("data", data);       // 要编辑的预约信息
            query.setData(map);

            ActivityManager2.getInstance().open(ctx, query);
        }
    }

    /**
     * Written step by step during the chain: meta in loadBookingTypes, then items, device id and
     * tokens in submitBooking, then the name in confirmBooking.
     */
    private static BookingSummary booking;

    /**
     * Opens the confirm page for the given summary; it neither reads nor changes the shared
     * booking.
     */
    public void showEditPage(Context context, BookingSummary bookingInfo) {
        LargeWithdrawConfirmView page = new LargeWithdrawConfirmView();
        page.setData(bookingInfo);
        ActivityManager2.getInstance().open(context, page);
    }

    /**
     * The parameter maps are handed to the pages as given, so the keys the pages need must be set
     * by the caller.
     */
    public void showSelectPage(Context context,HashMap<String, String> params){
        BookingWithdrawView page = new BookingWithdrawView();
        page.setData(params);
        ActivityManager2.getInstance().open(context, page);
    }

    public void showNumberPage(Context context,HashMap<String, Object> params){
        BookingNumberView page = new BookingNumberView();
        page.setData(params);
        ActivityManager2.getInstance().open(context, page);
    }

    public void showDetailPage(Context context,BookingRecord bookingRecord){
        CancelBookedLargeWithdrawView page = new CancelBookedLargeWithdrawView();
        page.setData(bookingRecord);
        ActivityManager2.getInstance().open(context, page);
    }

    public void showResultPage(Context context,BookingRecord bookingRecord){
        CancelUnbookedDrawMoneyView page = new CancelUnbookedDrawMoneyView();
        page.setData(bookingRecord);
        ActivityManager2.getInstance().open(context, page);
    }
    /**
     * Null until start runs with null data, which creates it before the first request.
     */
    private Handler handler;


    /**
     * 查询会话信息（代码 16）后继续预约流程
     */
    private void loadBookingTypes() {
        // The indicator stays visible across all three requests. Each error path hides it before
        // logging in or showing a message, and the success path hides it only after the last
        // request.
        ToastUtil.showLoading("正在通讯");
        SessionService.getInstance().querySession("16", new FrameworkCallbacks.FieldListener() {
            @Override
            public void onResult(final Object data, final FrameworkException e) {
                // Posting moves the error handling, the shared-summary writes and the page opening
                // onto the Handler's main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (e != null) {
                            ToastUtil.hideLoading();
                            // For a BusinessException, its code goes to SsoController.login; if a
                            // session exists afterwards, this step restarts from the beginning and
                            // shows the loading indicator again. Any other error is logged and
                            // shown, and the flow stops.
                            if (e instanceof BusinessException) {
                                BusinessException biz = (BusinessException) e;
                                SsoController.getInstance().login(biz.getCode(), new SsoController.LoginCallback() {
                                    @Override
                                    public void onComplete() {
                                        if (SsoController.getInstance().isLoggedIn()) {
                                            loadBookingTypes();
                                        }
                                    }
                                });
                            } else {
                                Logger.error("LargeWithdrawController", e.getMessage(), e);
                                ToastUtil.showMessage(e.getMessage());
                            }
                        } else {
                            // The result is cast to a List whose first element is read as a
                            // LoginState; it is stored as meta and then drives the item query. An
                            // empty list makes get(0) throw IndexOutOfBoundsException.
                            List listData = (List) data;
                            booking.setMeta((LoginState) listData.get(0));
                            submitBooking((LoginState) listData.get(0));
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询预约项并填充预约信息
     */
    private void submitBooking(final LoginState loginState) {
        // Five fields of the LoginState are passed in this order: account number, account type,
        // branch code, area code and sign flag.
        BookingFacade.getInstance().listItemsAsync(
                loginState.getAccountNo(),
                loginState.getAccountType(),
                loginState.getBranchCode(),
                loginState.getAreaCode(),
                loginState.getSignFlag(),
                new FrameworkCallbacks.FieldListener() {
                    @Override
                    public void onResult(final Object data, final FrameworkException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (e != null) {
                                    ToastUtil.hideLoading();
                                    if (e instanceof BusinessException) {
                                        BusinessException biz = (BusinessException) e;
                                        SsoController.getInstance().login(biz.getCode(), new SsoController.LoginCallback() {
                                            @Override
                                            public void onComplete() {
                                                if (SsoController.getInstance().isLoggedIn()) {
                                                    // The retry reuses the LoginState captured by this
                                                    // closure and does not query the session again.
                                                    submitBooking(loginState);
                                                }
                                            }
                                        });
                                    } else {
                                        Logger.error("LargeWithdrawController", e.getMessage(), e);
                                        ToastUtil.showMessage(e.getMessage());
                                    }
                                } else {
                                    // The first element is read as a RequestHeader, while the
                                    // whole list, including that element, is stored as the items.
                                    List items = (List) data;
                                    RequestHeader reqHeader = (RequestHeader) items.get(0);
                                    booking.setItems(items);
                                    booking.setDeviceId(reqHeader.getDeviceId());
                                    // The business token joins device id, app version and token
                                    // with commas; for example, "A", "B" and "C" give "A,B,C".
                                    booking.setBusinessToken(reqHeader.getDeviceId()+","+reqHeader.getAppVersion()+","+reqHeader.getToken());
                                    // The fingerprint is the OS version and channel code, with the
                                    // timestamp added as a third part unless the device id is
                                    // special; for example, "X,Y" versus "X,Y,T".
                                    String deviceFingerprint = isSpecialCode(reqHeader.getDeviceId())?
                                            reqHeader.getOsVersion() + "," + reqHeader.getChannelCode() :
                                            reqHeader.getOsVersion() + "," + reqHeader.getChannelCode() + "," + reqHeader.getTimestamp();
                                    booking.setDeviceFingerprint(deviceFingerprint);

                                    // The trusted token follows the same rule with the client IP
                                    // appended last: "X,Y,IP" for a special device id and
                                    // "X,Y,T,IP" otherwise.
                                    String trustedToken = isSpecialCode(reqHeader.getDeviceId())?
                                            reqHeader.getOsVersion() + "," + reqHeader.getChannelCode() + "," + reqHeader.getClientIp() :
                                            reqHeader.getOsVersion() + "," + reqHeader.getChannelCode() + "," + reqHeader.getTimestamp() + "," + reqHeader.getClientIp();
                                    booking.setTrustedToken(trustedToken);
                                    // Called only after the device id is stored, because
                                    // confirmBooking chooses its request code from
                                    // booking.getDeviceId.
                                    confirmBooking();
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * 判断是否为特殊编码
     */
    public boolean isSpecialCode(String deviceId) {
        // True only for exactly "01" or "156"; a null id gives false because equals is called on
        // the literal.
        return "01".equals(deviceId) || "156".equals(deviceId);
    }

    private void confirmBooking(){
        // For example, a stored device id of "156" selects "0000000009", while any other id, null
        // included, selects "0000000018".
        String code = isSpecialCode(booking.getDeviceId())?"0000000009":"0000000018";
        BookingFacade.getInstance().listNamesAsync(code, new FrameworkCallbacks.FieldListener() {
            @Override
            public void onResult(final Object data, final FrameworkException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(e!=null){
                            ToastUtil.hideLoading();
                            if (e instanceof BusinessException) {
                                BusinessException biz = (BusinessException) e;
                                SsoController.getInstance().login(biz.getCode(), new SsoController.LoginCallback() {
                                    @Override
                                    public void onComplete() {
                                        if (SsoController.getInstance().isLoggedIn()) {
                                            // The retry reads the device id from the shared
                                            // summary again, so the code is chosen the same way.
                                            confirmBooking();
                                        }
                                    }
                                });
                            } else {
                                Logger.error("LargeWithdrawController", e.getMessage(), e);
                                ToastUtil.showMessage(e.getMessage());
                            }
                        }else {
                            List list = (List) data;

                            // Only the first entry of the returned list is kept, as the booking
                            // name.
                            booking.setBookingName((String) list.get(0));
                            ToastUtil.hideLoading();

                            LargeWithdrawView page = new LargeWithdrawView();
                            HashMap map = new HashMap();
                            map.put("isModifyMode", false);  // 编辑模式标识
                            // The shared summary object itself goes to the page under "data", and
                            // "isModifyMode" is false.
                            map.put("data", booking);       // 预约信息

                            page.setData(map);
                            // If the weak reference has been cleared, or the Activity is
                            // finishing, when the last response arrives, the page is not opened
                            // and the result is dropped silently.
                            Context ctx = contextRef != null ? contextRef.get() : null;
                            if (ctx != null && !(ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
                                ActivityManager2.getInstance().open(ctx, page);
                            }
                        }
                    }
                });
            }
        });
    }

}
