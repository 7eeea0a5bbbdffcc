/*
 * Opens a group of form, confirmation and queue pages. Each method builds one new page, forwards
 * its argument through setData exactly as received, and opens it with ActivityManager2.open. The
 * singleton holds no state besides itself, so the page that opens depends only on which method is
 * called.
 */
package com.symetor.mbs.booking_v2.router;

import android.content.Context;

import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.view.financecard.BookingConfirmView;
import com.symetor.mbs.booking_v2.view.financecard.BookingSlotView;
import com.symetor.mbs.booking_v2.view.financecard.FinanceCardOpen03View;
import com.symetor.mbs.booking_v2.view.financecard.FinanceCardOpen04View;
import com.symetor.mbs.booking_v2.view.financecard.FinanceCardOpenPage;
import com.symetor.mbs.booking_v2.view.financecard.FinanceCardOpenView;
import com.symetor.mbs.booking_v2.view.financecard.QueueNumberView;
import com.solvodor.framework.ActivityManager2;

import java.util.Map;

public class FormNavigator {
    private static FormNavigator instance;

    /**
     * Created on the first call and reused afterwards; because the instance has no fields, one
     * object serves every caller.
     */
    public static FormNavigator getInstance(){
        if(instance==null){
            instance = new FormNavigator();
        }
        return instance;
    }

    /**
     * BookingForm is accepted here and also by openEditView and openConfirmView, each of which
     * opens a different view. The method called, not the data, decides the page.
     */
    public void openDetailView(Context ctx, BookingForm record){
        FinanceCardOpenView financeCardOpenView = new FinanceCardOpenView();
        financeCardOpenView.setData(record);
        ActivityManager2.getInstance().open(ctx, financeCardOpenView);
    }

    /**
     * Map-based pages receive the caller's map as is, so the keys the page reads must already be
     * in it.
     */
    public void openStatusView(Context ctx,Map<String, Object> map){
        FinanceCardOpenPage page = new FinanceCardOpenPage();
        page.setData(map);
        ActivityManager2.getInstance().open(ctx, page);
    }

    public void openEditView(Context ctx,BookingForm form){
        FinanceCardOpen03View page = new FinanceCardOpen03View();
        page.setData(form);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void openConfirmView(Context ctx,BookingForm form){
        FinanceCardOpen04View page = new FinanceCardOpen04View();
        page.setData(form);
        ActivityManager2.getInstance().open(ctx,page);
    }

    /**
     * As with openStatusView, the map is passed on unchanged and not checked here.
     */
    public void openSummaryView(Context ctx, Map<String, Object> pageParams){
        BookingSlotView page = new BookingSlotView();
        page.setData(pageParams);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void openListView(Context ctx,BookingRequest data){
        BookingConfirmView page = new BookingConfirmView();
        page.setData(data);
        ActivityManager2.getInstance().open(ctx,page);
    }

    /**
     * Accepts any Object, and no type check is made before setData.
     */
    public void openPage(Context ctx,Object data){
        QueueNumberView page = new QueueNumberView();
        page.setData(data);
        ActivityManager2.getInstance().open(ctx,page);
    }
}
