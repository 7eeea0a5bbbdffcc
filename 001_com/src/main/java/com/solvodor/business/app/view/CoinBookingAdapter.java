/*
 * List adapter for existing coin bookings. Each row shows the booking's name, code, formatted
 * date, count and branch name, plus edit and cancel buttons shown according to the booking's
 * flags. The button listeners record the tapped booking in selectedBooking. For a cancellation,
 * the request is sent with itemListener, so the adapter's owner receives the reply.
 */
package com.solvodor.business.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.framework.FrameworkCallbacks;

public class CoinBookingAdapter extends ArrayAdapter<ExchangeBookingInfo> {

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzIz");
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives the replies to cancellations submitted from this adapter's rows.
     */
    private FrameworkCallbacks.ResultListener itemListener = null;
    /**
     * Booking of the row most recently tapped for edit or cancel; CancelBookingConfirmListener
     * reads it after the dialog is confirmed.
     */
    private ExchangeBookingInfo selectedBooking;

    static ExchangeBookingInfo selectedBookingOf(CoinBookingAdapter adapter) {
        return adapter.selectedBooking;
    }

    static ExchangeBookingInfo setSelectedBooking(CoinBookingAdapter adapter, ExchangeBookingInfo selectedBooking) {
        adapter.selectedBooking = selectedBooking;
        return selectedBooking;
    }

    static Context contextOf(CoinBookingAdapter adapter) {
        return adapter.context;
    }

    static FrameworkCallbacks.ResultListener itemListenerOf(CoinBookingAdapter adapter) {
        return adapter.itemListener;
    }

    public CoinBookingAdapter(Context context, FrameworkCallbacks.ResultListener itemListener) {
        super(context, R.layout.nt_commemorative_coin_booking_list_item);
        this.context = context;
        this.itemListener = itemListener;
        this.inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full, so every text, visibility and listener is set again
        // on each call.
        View row = convertView != null ? convertView
                : this.inflater.inflate(R.layout.nt_commemorative_coin_booking_list_item, parent, false);
        // BookingAddView.formatDate shows an 8-character date as yyyy/MM/dd and passes other
        // values through.
        ExchangeBookingInfo booking = getItem(position);
        ((TextView) row.findViewById(R.id.coin_item_name)).setText(booking.BOOKING_NAME);
        ((TextView) row.findViewById(R.id.coin_item_info)).setText(String.format("预约码：%s\n%s %s枚\n%s",
                booking.ID_BOOKING_CODE, BookingAddView.formatDate(booking.ID_BOOKING_DATE), booking.ID_BOOKING_NUM,
                booking.ID_ORG_CODE_NAME));
        View edit = row.findViewById(R.id.coin_item_edit);
        // Only the exact string 1 shows the button; null or any other value hides it.
        edit.setVisibility("1".equals(booking.isEdit) ? View.VISIBLE : View.GONE);
        // A new listener is attached on every bind, so a recycled row acts on its current
        // position.
        edit.setOnClickListener(new BookingEditClickListener(this, position));
        View cancel = row.findViewById(R.id.coin_item_cancel);
        cancel.setVisibility("1".equals(booking.isCancel) ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new BookingCancelClickListener(this, position));
        return row;
    }
}
