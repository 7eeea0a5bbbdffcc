/*
 * Opens CoinBookingEditView for the adapter row this listener was bound to, after recording that
 * booking as the adapter's selected booking; the position is fixed when CoinBookingAdapter.getView
 * binds the row.
 */
package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.framework.ActivityManager2;

class BookingEditClickListener implements View.OnClickListener
{
  final CoinBookingAdapter adapter;
  final int position;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzE5");
  }

  BookingEditClickListener(CoinBookingAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v)
  {
    ExchangeBookingInfo booking = this.adapter.getItem(this.position);
    CoinBookingAdapter.setSelectedBooking(this.adapter, booking);
    ActivityManager2.getInstance().open(CoinBookingAdapter.contextOf(this.adapter), new CoinBookingEditView(booking));
  }
}
