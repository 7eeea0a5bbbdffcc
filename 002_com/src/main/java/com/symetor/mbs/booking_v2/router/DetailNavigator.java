/*
 * Maps each kind of booking data to the page that shows it. Every method creates a new page,
 * passes its argument through setData without changing it, and hands the page to ActivityManager2.
 * Apart from the lazily created instance nothing is stored, so callers supply all the data each
 * time.
 */
package com.symetor.mbs.booking_v2.router;

import android.content.Context;

import com.symetor.mbs.booking_v2.model.BookingInfo;
import com.symetor.mbs.booking_v2.model.TradeRecord;
import com.symetor.mbs.booking_v2.view.cancel.CancelBookedSavingCardView;
import com.symetor.mbs.booking_v2.view.savingcard.OpenSavingCard04View;
import com.symetor.mbs.booking_v2.view.savingcard.SavingCardConfirmView;
import com.symetor.mbs.booking_v2.view.savingcard.SavingCardOpenView;
import com.symetor.mbs.booking_v2.view.savingcard.SavingCardResultView;
import com.solvodor.framework.ActivityManager2;

import java.util.HashMap;

public class DetailNavigator {
    private static DetailNavigator instance;

    /**
     * Created on the first call and reused afterwards; the navigator has no other fields.
     */
    public static DetailNavigator getInstance(){
        if(instance==null){
            instance = new DetailNavigator();
        }
        return instance;
    }

    /**
     * BookingLauncher calls this with a null item, so the page can receive null data through this
     * path.
     */
    public void showDetailPage(Context ctx,BookingInfo item){
        SavingCardOpenView page = new SavingCardOpenView();
        page.setData(item);
        ActivityManager2.getInstance().open(ctx,page);
    }
    public void showRecordPage(Context ctx,BookingInfo item){
        SavingCardConfirmView page = new SavingCardConfirmView();
        page.setData(item);
        ActivityManager2.getInstance().open(ctx,page);
    }
    public void showMapPage(Context ctx, HashMap<String, Object> map){
        SavingCardResultView page = new SavingCardResultView();
        page.setData(map);
        ActivityManager2.getInstance().open(ctx,page);
    }

    /**
     * Data is typed as Object, so no type is enforced here. When active is true the page is
     * opened; when it is false, ActivityManager2.replace is used instead of open.
     */
    public void showFormPage(Context ctx, Object map,boolean active){
        OpenSavingCard04View page = new OpenSavingCard04View();
        page.setData(map);
        if(active) {
            ActivityManager2.getInstance().open(ctx, page);
        }else{
            ActivityManager2.getInstance().replace(ctx, page);
        }
    }

    /**
     * Opens the same view type as showCancelPage, with the record passed unchanged.
     */
    public void showMainView(Context ctx, TradeRecord record){
        CancelBookedSavingCardView page = new CancelBookedSavingCardView();
        page.setData(record);
        ActivityManager2.getInstance().open(ctx,page);
    }

    public void showCancelPage(Context ctx,TradeRecord tradeRecord){
        CancelBookedSavingCardView page = new CancelBookedSavingCardView();
        page.setData(tradeRecord);
        ActivityManager2.getInstance().open(ctx,page);
    }
}
