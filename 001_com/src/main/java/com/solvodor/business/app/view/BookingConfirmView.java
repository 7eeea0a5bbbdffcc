/*
 * Shows the summary of a booking request before it is sent, and submits it when confirmed. The
 * header label comes from FUNC_NO, and the user details come from a fresh UserInfo, with the ID
 * number and phone passed through TextFormatter.mask. The branch address, branch phone and
 * exchange period come from the branch and coin held in AppContext. The confirm button shows
 * progress and passes the request to BookingService, and BookingSubmitResultListener handles the
 * reply.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.business.app.request.BookingRequest;
import com.solvodor.business.app.request.BookingService;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.util.TextFormatter;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

public class BookingConfirmView extends BaseFragment {

    /**
     * Indexed by the request's FUNC_NO: AddSubmitClickListener sets 0 and
     * CancelBookingConfirmListener sets 2, so FUNC_NO must parse to 0, 1 or 2.
     */
    private static final String[] actionLabels = {"预约", "修改", "撤销"};
    private BookingRequest booking;

    static BookingRequest bookingOf(BookingConfirmView view) {
        return view.booking;
    }

    public BookingConfirmView(BookingRequest booking) {
        this.booking = booking;
        setTag(CoinBookingDictionary.coinCategory);
        setLayoutId(R.layout.nt_commemorative_coin_booking_confirm);
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        AppContext.getInstance().addActivity(activity);

        // Written by AddSubmitClickListener and BookingAddView.showBooking; it is only read when a
        // booking date is present.
        OrgInfo selectedCoin = AppContext.getInstance().getSelectedOrg();
        TextView messageTv = (TextView) activity.findViewById(R.id.lbl_warn);
        messageTv.setText(String.format("请确认%s信息",
                actionLabels[Integer.parseInt(this.booking.FUNC_NO)]));

        TextView branchNameView = (TextView) activity.findViewById(R.id.wangdian);
        branchNameView.setText(this.booking.branchName);

        UserInfo userInfo = new UserInfo(AppContext.getInstance().getHandler());

        ((TextView) activity.findViewById(R.id.name)).setText(userInfo.getName());
        ((TextView) activity.findViewById(R.id.type)).setText(userInfo.getCertificateType());
        ((TextView) activity.findViewById(R.id.idnum)).setText(TextFormatter.mask(userInfo.getIdNumber()));
        ((TextView) activity.findViewById(R.id.phone)).setText(TextFormatter.mask(userInfo.getPhoneNumber()));
        ((TextView) activity.findViewById(R.id.coinname)).setText(this.booking.coinName);
        TextView bookingDateTimeView = (TextView) activity.findViewById(R.id.date);
        ((TextView) activity.findViewById(R.id.num)).setText(String.format("%s枚/张", new Object[]{this.booking.BOOKING_NUM}));

        TextView pickupTimeView = (TextView) activity.findViewById(R.id.exchangePeriod);
        TextView branchAddressView = (TextView) activity.findViewById(R.id.branchAddress);
        TextView branchPhoneView = (TextView) activity.findViewById(R.id.branchPhone);
        // When this is null, the address and phone views are left unset.
        BookingRecord bookingRecord = AppContext.getInstance().getBookingData();
        if (bookingRecord != null) {
            // As OrgListParser fills them, getBookingCode and getBookingName carry the branch
            // address and phone.
            branchAddressView.setText(bookingRecord.getBookingCode());
            branchPhoneView.setText(bookingRecord.getBookingName());
        }

        ((TextView) activity.findViewById(R.id.tip)).setVisibility(View.GONE);
        // An empty booking date hides both the date row and the exchange-period row, together with
        // their dividers.
        if ("".equals(this.booking.BOOKING_DATE)) {
            activity.findViewById(R.id.exchangePeriodLayout).setVisibility(View.GONE);
            activity.findViewById(R.id.exchangePeriodLayoutHr).setVisibility(View.GONE);
            activity.findViewById(R.id.bookingDateLayout).setVisibility(View.GONE);
            activity.findViewById(R.id.bookingDateLayoutHr).setVisibility(View.GONE);
        } else {
            String bookingDateTime = this.booking.BOOKING_DATE;
            // This is the same insertion as BookingAddView.formatDate but without its length
            // check, so the date needs at least 8 characters.
            bookingDateTime = new StringBuilder(bookingDateTime).insert(6, "/").insert(4, "/").toString();
            bookingDateTimeView.setText(bookingDateTime);

            String pickupTime = selectedCoin.getCityId();
            // 17 characters is the yyyyMMdd-yyyyMMdd form. Inserting from the right keeps the
            // earlier positions valid, so 12345678-87654321 becomes 1234/56/78-8765/43/21, while
            // other lengths are shown as stored.
            if ((pickupTime != null) && (pickupTime.length() == 17)) {
                // separate year, month and day of both dates in the period
                pickupTime = new StringBuilder(pickupTime).insert(15, "/").insert(13, "/").insert(6, "/").insert(4, "/").toString();
            }
            pickupTimeView.setText(pickupTime);
        }

        View confirmBtn = activity.findViewById(R.id.btn_comfirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM4MzM4");
            }

            @Override
            public void onClick(View view) {
                // BookingSubmitResultRunnable dismisses this progress indicator on success.
                ToastUtil.showProgress(activity);
                // The anonymous click listener is passed as the outer of
                // BookingSubmitResultListener.
                BookingService.getInstance().submitBooking(BookingConfirmView.bookingOf(BookingConfirmView.this),
                        new BookingSubmitResultListener(this));
            }
        });
    }

}
