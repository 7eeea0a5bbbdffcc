/*
 * Loads the user's booking records and opens the pages that show, cancel or detail them. showHome
 * stores the Activity, creates the main-looper Handler and requests records through
 * getRecordAsync(1). A non-business error with code "000" falls back to loadProcessed, which calls
 * loadRecordAsync(1) instead. Either successful result waits for DictionaryManager.load and then
 * opens MyBookingPage, with mode "unprocess" or "process" and the raw data. A BusinessException
 * logs in with its code and retries the same step, and the remaining show methods only wrap one
 * record in a page and open it.
 */
package com.symetor.mbs.booking_v2.router;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.booking_v2.model.BookingDetail;
import com.symetor.mbs.booking_v2.model.BookingRecord;
import com.symetor.mbs.booking_v2.model.CustomerInfo;
import com.symetor.mbs.booking_v2.model.TradeRecord;
import com.symetor.mbs.booking_v2.view.cancel.CancelBookedFinanceCardView;
import com.symetor.mbs.booking_v2.view.cancel.BookedSavingCardDetail;
import com.symetor.mbs.booking_v2.view.cancel.BookedSettlementCardDetail;
import com.symetor.mbs.booking_v2.view.cancel.CancelBookedFinanceCard;
import com.symetor.mbs.booking_v2.view.cancel.CancelFinanceCard02View;
import com.symetor.mbs.booking_v2.view.cancel.CancelUnbookedFinanceCardView;
import com.symetor.mbs.booking_v2.view.cancel.DrawMoneyBookingDetailView;
import com.symetor.mbs.booking_v2.view.cancel.FinanceCardBookingDetailView;
import com.symetor.mbs.booking_v2.view.cancel.MyBookingPage;
import com.symetor.mbs.booking_v2.view.cancel.CancelSettlementCardView;
import com.symetor.mbs.booking_v2.view.cancel.SettlementCardDetailView;
import com.symetor.mbs.booking_v2.view.cancel.UnbookedDrawMoneyDetail;
import com.symetor.mbs.booking_v2.view.cancel.UnbookedFinanceCardDetail;
import com.symetor.mbs.booking_v2.view.cancel.UnbookedSavingCardDetail;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.HashMap;

public class MyBookingController {
    private static MyBookingController instance;
    public static MyBookingController getInstance(){
        if(instance==null){
            instance = new MyBookingController();
        }
        return instance;
    }

    /**
     * Created on the first showHome call and reused after that. Both load methods post every
     * response through it, so showHome must run before either of them.
     */
    private Handler handler;
    public void showHome(Context ctx){
        // ctx must be an Activity because it is cast. The result page later opens on the activity
        // held by AppContext, which is set here, rather than on ctx directly.
        AppContext.getInstance().setCurrentActivity((Activity) ctx);
        if (handler == null) {
            handler = new Handler(ctx.getMainLooper());
        }
        loadUnprocessed();
    }

    /**
     * Each show method below creates a new view, passes its record unchanged and opens it on the
     * given context; the method called decides which view opens.
     */
    public void showSummary(Context ctx, BookingDetail record){
        FinanceCardBookingDetailView page = new FinanceCardBookingDetailView();
        page.setData(record);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showCustomer(Context ctx,CustomerInfo record){
        BookedSettlementCardDetail page = new BookedSettlementCardDetail();
        page.setData(record);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showEdit(Context ctx,BookingDetail detail){
        CancelBookedFinanceCard page = new CancelBookedFinanceCard();
        page.setData(detail);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showHistory(Context ctx,CustomerInfo customerInfo){
        CancelBookedFinanceCardView page = new CancelBookedFinanceCardView();
        page.setData(customerInfo);
        ActivityManager2.getInstance().open(ctx,page);
    }


    /**
     * This page is opened without any data.
     */
    public void showProgress(Context ctx){
        CancelFinanceCard02View page = new CancelFinanceCard02View();
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showDetailView(Context ctx,BookingDetail record){
        CancelUnbookedFinanceCardView page = new CancelUnbookedFinanceCardView();
        page.setData(record);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showRecord(Context ctx,CustomerInfo record){
        CancelSettlementCardView page = new CancelSettlementCardView();
        page.setData(record);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showConfirm(Context ctx,BookingDetail record){
        UnbookedFinanceCardDetail page = new UnbookedFinanceCardDetail();
        page.setData(record);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showReceipt(Context ctx, CustomerInfo customerInfo){
        SettlementCardDetailView page = new SettlementCardDetailView();
        page.setData(customerInfo);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showList(Context ctx, TradeRecord tradeRecord){
        BookedSavingCardDetail page = new BookedSavingCardDetail();
        page.setData(tradeRecord);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showFilter(Context ctx, TradeRecord tradeRecord){
        UnbookedSavingCardDetail page = new UnbookedSavingCardDetail();
        page.setData(tradeRecord);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showSearch(Context ctx,BookingRecord record){
        DrawMoneyBookingDetailView page = new DrawMoneyBookingDetailView();
        page.setData(record);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showOptions(Context ctx,BookingRecord record){
        UnbookedDrawMoneyDetail page = new UnbookedDrawMoneyDetail();
        page.setData(record);
        ActivityManager2.getInstance().open(ctx,page);
    }

    /**
     * The code and listener are passed straight to BookingFacade. Unlike the load methods, the
     * listener is not wrapped in a post through the handler.
     */
    public void queryBookings(String code, FrameworkCallbacks.FieldListener listener){
        BookingFacade.getInstance().queryTextAsync( code, listener);
    }

    /**
     * 加载未处理的预约记录，错误码 000 时改为加载已处理的记录
     */
    private void loadUnprocessed() {
        // The indicator stays up when the "000" fallback hands over to loadProcessed, which shows
        // it again.
        ToastUtil.showLoading("正在通讯");
        // The argument 1 is passed to the facade unchanged.
        BookingFacade.getInstance().getRecordAsync(
                1,
                new FrameworkCallbacks.FieldListener() {
                    @Override
                    public void onResult(final Object data, FrameworkException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (e != null) {
                                    // The indicator is hidden inside each branch rather than
                                    // before the check, so the "000" fallback can keep it visible
                                    // while the second request runs.
                                    if (e instanceof BusinessException) {
                                        ToastUtil.hideLoading();
                                        BusinessException biz = (BusinessException) e;
                                        SsoController.getInstance().login(biz.getCode(), new SsoController.LoginCallback() {
                                            @Override
                                            public void onComplete() {
                                                if (SsoController.getInstance().isLoggedIn()) {
                                                    // After a successful login, the request starts again
                                                    // from this unprocessed query, not from the
                                                    // fallback.
                                                    loadUnprocessed();
                                                }
                                            }
                                        });
                                    } else {
                                        Logger.error("MyBookingController", e.getMessage(), e);
                                        // For example, a non-business error with code "000" is
                                        // logged and then loadProcessed runs instead of showing a
                                        // message. Any other code hides loading, shows the message
                                        // and ends the flow.
                                        if ("000".equals(e.getCode())) {
                                            loadProcessed();
                                        } else {
                                            ToastUtil.hideLoading();
                                            ToastUtil.showMessage(e.getMessage());
                                        }
                                    }
                                } else {
                                    // 加载数据字典再导航
                                    DictionaryManager.getInstance().load(handler,
                                            new DictionaryManager.DictionaryLoadListener() {
                                                @Override
                                                public void onLoaded() {
                                                    MyBookingPage page = new MyBookingPage();
                                                    HashMap params = new HashMap();
                                                    // The mode value "unprocess" is what separates this
                                                    // page from the one loadProcessed opens with
                                                    // "process".
                                                    params.put("mode", "unprocess");
                                                    params.put("data", data);
                                                    page.setData(params);
                                                    // Opens on the activity held by AppContext, which
                                                    // showHome set before the first request.
                                                    ActivityManager2.getInstance().open(AppContext.getInstance().getCurrentActivity(), page);
                                                }
                                            });
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Private and called only from the "000" fallback and from its own retry. It requests records
     * through loadRecordAsync(1).
     */
    private void loadProcessed() {
        ToastUtil.showLoading("正在通讯");
        BookingFacade.getInstance().loadRecordAsync(
                1,
                new FrameworkCallbacks.FieldListener() {
                    @Override
                    public void onResult(final Object data, FrameworkException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (e != null) {
                                    // Here loading is hidden first for every error, because this
                                    // method has no further fallback.
                                    ToastUtil.hideLoading();
                                    if (e instanceof BusinessException) {
                                        BusinessException biz = (BusinessException) e;
                                        SsoController.getInstance().login(biz.getCode(), new SsoController.LoginCallback() {
                                            @Override
                                            public void onComplete() {
                                                if (SsoController.getInstance().isLoggedIn()) {
                                                    // The retry repeats only this processed request, not
                                                    // the unprocessed one that led here.
                                                    loadProcessed();
                                                }
                                            }
                                        });
                                    } else {
                                        Logger.error("MyBookingController", e.getMessage(), e);
                                        // No error code is checked, so any non-business error ends
                                        // the flow with a message.
                                        ToastUtil.showMessage(e.getMessage());
                                    }
                                } else {
                                    DictionaryManager.getInstance().load(handler,
                                            new DictionaryManager.DictionaryLoadListener() {
                                                @Override
                                                public void onLoaded() {
                                                    MyBookingPage page = new MyBookingPage();
                                                    HashMap params = new HashMap();

                                                    // The same page type is reused; only the mode value
                                                    // "process" and the data differ from the unprocessed
                                                    // case.
                                                    params.put("mode", "process");
                                                    params.put("data", data);
                                                    page.setData(params);
                                                    ActivityManager2.getInstance().open(AppContext.getInstance().getCurrentActivity(), page);
                                                }
                                            });
                                }
                            }
                        });
                    }
                });
    }
}
