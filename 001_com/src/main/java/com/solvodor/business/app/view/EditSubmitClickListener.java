/*
 * Turns the edit screen's inputs into a booking change request. On click it checks that a quantity
 * was entered, then builds a BookingRequest from the booking with FUNC_NO "1" and fills in the
 * date, quantity and the user's identity. It stores the request, the edit form and a summary
 * OrgInfo in AppContext, then opens the confirm screen.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.business.app.request.BookingRequest;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.util.ToastUtil;

class EditSubmitClickListener implements View.OnClickListener {
    final CoinBookingEditView editView;
    /**
     * first is the date view, second the quantity view and third the branch view, in the order the
     * edit screen passes them.
     */
    final TextView first;
    final TextView second;
    final TextView third;
    final UserInfo user;
    final Activity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzQx");
    }

    EditSubmitClickListener(CoinBookingEditView coinBookingEditView, TextView textView, TextView textView2, TextView textView3, UserInfo userInfo, Activity activity) {
        this.editView = coinBookingEditView;
        this.first = textView;
        this.second = textView2;
        this.third = textView3;
        this.user = userInfo;
        this.activity = activity;
    }

    @Override
    public void onClick(View target) {
        ExchangeBookingInfo booking = CoinBookingEditView.orgInfoOf(editView);
        String number = second.getText().toString().trim();
        // Only emptiness after trimming is checked, so "  " is rejected while any other non-empty
        // text passes as the quantity.
        if (number.length() == 0) {
            ToastUtil.showMessage(activity, "请输入预约数量", null);
            return;
        }
        BookingRequest request = new BookingRequest(booking);
        request.FUNC_NO = "1";
        // Every slash is removed from the displayed date text, so "12/34" becomes "1234".
        request.BOOKING_DATE = first.getText().toString().replace("/", "");
        request.BOOKING_NUM = number;
        request.CERT_TYPE = user.getCertType();
        request.idTypeDesc = CoinBookingDictionary.idTypeNames.get(request.CERT_TYPE);
        request.IDENTIFY_ID = user.getIdNo();
        request.CUST_NAME = user.getName();
        request.PHONE = user.getPhoneNumber();
        // 确认页按纪念币显示兑换期，按网点显示地址和电话
        OrgInfo coin = new OrgInfo();
        coin.setOrgName(booking.BOOKING_NAME);
        coin.setProductCode(booking.PRODUCT_ID);
        coin.setCityId(booking.exchangePeriod);
        AppContext.getInstance().setSelectedOrg(coin);
        AppContext.getInstance().setBookingData(CoinBookingEditView.bookingFormOf(editView));
        // CoinBookingSuccessView later reads this stored request, so it must be set before the
        // flow moves on.
        AppContext.getInstance().setBookingRequest(request);
        ActivityManager2.getInstance().open(activity, new BookingConfirmView(request));
    }
}
