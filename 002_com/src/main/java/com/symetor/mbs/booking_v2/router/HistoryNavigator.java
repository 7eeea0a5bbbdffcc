/*
 * Opens history pages, one for each record type: BookingDetail, CustomerInfo, TradeRecord and
 * BookingRecord each go to their own view. The view is created new on every call and opened
 * through ActivityManager2. The singleton holds no other state.
 */
package com.symetor.mbs.booking_v2.router;

import android.content.Context;

import com.symetor.mbs.booking_v2.model.BookingDetail;
import com.symetor.mbs.booking_v2.model.BookingRecord;
import com.symetor.mbs.booking_v2.model.CustomerInfo;
import com.symetor.mbs.booking_v2.model.TradeRecord;
import com.symetor.mbs.booking_v2.view.history.BookedFinanceCardView;
import com.symetor.mbs.booking_v2.view.history.BookedLargeWithdrawView;
import com.symetor.mbs.booking_v2.view.history.BookedSavingCardView;
import com.symetor.mbs.booking_v2.view.history.BookedSettlementCardView;
import com.solvodor.framework.ActivityManager2;

public class HistoryNavigator {
    private static HistoryNavigator instance;

    /**
     * Created on the first call and reused afterwards; no fields besides the instance.
     */
    public static HistoryNavigator getInstance(){
        if(instance==null){
            instance = new HistoryNavigator();
        }
        return instance;
    }

    /**
     * The argument reaches the view unchanged, and a null value is forwarded as is.
     */
    public void openHistoryDetail(Context ctx,BookingDetail detail){
        BookedFinanceCardView view = new BookedFinanceCardView();
        view.setData(detail);
        ActivityManager2.getInstance().open(ctx,view);
    }

    public void openHistoryRecord(Context ctx,CustomerInfo customerInfo){
        BookedSettlementCardView view = new BookedSettlementCardView();
        view.setData(customerInfo);
        ActivityManager2.getInstance().open(ctx,view);
    }

    public void openHistoryList(Context ctx,TradeRecord record){
        BookedSavingCardView view = new BookedSavingCardView();
        view.setData(record);
        ActivityManager2.getInstance().open(ctx,view);
    }

    /**
     * A BookingRecord selects BookedLargeWithdrawView, opened like the other history pages.
     */
    public void openHistoryFilter(Context ctx,BookingRecord record){
        BookedLargeWithdrawView view = new BookedLargeWithdrawView();
        view.setData(record);
        ActivityManager2.getInstance().open(ctx,view);
    }
}
