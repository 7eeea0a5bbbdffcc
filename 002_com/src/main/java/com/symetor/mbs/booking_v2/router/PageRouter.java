package com.symetor.mbs.booking_v2.router;

import android.content.Context;

import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.FormState;
import com.symetor.mbs.booking_v2.view.card.OpenBookingCard04;
import com.symetor.mbs.booking_v2.view.card.OpenSettlementCard03;
import com.symetor.mbs.booking_v2.view.card.SettlementCardOpenStepOne;
import com.symetor.mbs.booking_v2.view.card.SettlementCardOpenStepTwo;
import com.symetor.mbs.booking_v2.view.financecard.BookingConfirmView;
import com.solvodor.framework.ActivityManager2;

import java.util.HashMap;

/**
 * Opens the settlement-card booking pages (steps 01 to 04) and the queue-number confirmation.
 * Each call creates a fresh page with the given data.
 */
public class PageRouter {
    private static PageRouter instance;

    public static PageRouter getInstance(){
        if(instance==null){
            instance = new PageRouter();
        }
        return instance;
    }

    /**
     * 填写资料（第一步）；form 为 null 时是新预约。
     */
    public void openConfirm(Context ctx, FormState form){
        SettlementCardOpenStepOne page = new SettlementCardOpenStepOne();
        page.setData(form);
        ActivityManager2.getInstance().open(ctx,page);
    }

    /**
     * 确认资料（第二步）。
     */
    public void openResult(Context ctx, FormState form){
        SettlementCardOpenStepTwo page = new SettlementCardOpenStepTwo();
        page.setData(form);
        ActivityManager2.getInstance().open(ctx,page);
    }

    /**
     * 预约成功（第三步）。
     */
    public void openQuery(Context ctx, HashMap<String, Object> values){
        OpenSettlementCard03 page = new OpenSettlementCard03();
        page.setData(values);
        ActivityManager2.getInstance().open(ctx,page);
    }

    /**
     * 预约取号（第四步）。With active set to true the page is opened on top; with false it
     * replaces the current page.
     */
    public void openPage(Context ctx, BookingRequest form, boolean active){
        OpenBookingCard04 page = new OpenBookingCard04();
        page.setData(form);
        if(active) {
            ActivityManager2.getInstance().open(ctx, page);
        }else{
            ActivityManager2.getInstance().replace(ctx, page);
        }
    }

    public void openBooking(Context ctx, BookingRequest form, boolean active){
        openPage(ctx, form, active);
    }

    /**
     * 预约取号确认。
     */
    public void openConfirm(Context ctx, BookingRequest form){
        BookingConfirmView page = new BookingConfirmView();
        page.setData(form);
        ActivityManager2.getInstance().open(ctx,page);
    }
}
