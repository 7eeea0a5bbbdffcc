/*
 * Turns each booking summary in an ArrayAdapter into a two-line list row and sets a divider under
 * every row except the last. The adapter holds plain Objects, so getView fills the text views only
 * when the item is a BookingBrief, but every row gets its divider set.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.BookingList.BookingBrief;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

public class BookingHistoryAdapter extends ArrayAdapter<Object> {
	private final LayoutInflater inflater;

	public BookingHistoryAdapter(Context context) {
		super(context, ResourceUtil2.getLayout("nt_booking_v2_list_item_mybooking_history"));

		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		if ( convertView == null ) convertView = inflater.inflate(ResourceUtil2.getLayout("nt_booking_v2_list_item_mybooking_history"), null);

		if ( getItem(position) instanceof BookingBrief ) {
			TextView tvBusinessName = (TextView) convertView.findViewById(ResourceUtil2.getId("tv_business_name"));
			BookingBrief booking = (BookingBrief) getItem(position);
			String date = "";

			// The business date is preferred; without it, the trade date is used only when the
			// status code is "1", and otherwise no date suffix appears.
			if ( booking.hasBizDate() ) {
				date = CardNoFormatter.formatDate(booking.getBizDate(), "yyyyMMdd");
			} else {
				if ( "1".equals(booking.getStatusCode()) ) {
					date = CardNoFormatter.formatDate(booking.getTradeDate(), "yyyyMMdd");
				}
			}

			String day = "";

			// The yyyyMMdd string is cut by position: characters 4–5 become the month and the rest
			// the day, giving ": MM月dd日". A shorter string throws, which is logged and leaves the
			// suffix empty.
			if ( !"".equals(date) ) {
				try {
					day = ": " + date.substring(4, 6) + "月" + date.substring(6) + "日";
				} catch (Exception e) {
					Logger.error("MyBookingAdapter", e.getMessage(), e);
				}
			}

			tvBusinessName.setText(booking.getBusinessName() + String.format("（%1$s）", booking.getDetail() + day));

			TextView tvBookingDate = (TextView) convertView.findViewById(ResourceUtil2.getId("tv_booking_date"));
			tvBookingDate.setText(String.format("建立：%1$s  失效：%2$s", CardNoFormatter.formatDate(booking.getStartDate(), "yyyy/MM/dd"), CardNoFormatter.formatDate(booking.getExpireDate(), "yyyy/MM/dd")));
		}

		View dividerView = convertView.findViewById(ResourceUtil2.getId("view_divider"));

		// With 5 rows, positions 0–3 show the divider and position 4 hides it; INVISIBLE keeps the
		// last row the same height as the others.
		if ( position < getCount() - 1 ) {
			dividerView.setVisibility(View.VISIBLE);
		} else {
			dividerView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
