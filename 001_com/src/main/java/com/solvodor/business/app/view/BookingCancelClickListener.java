package com.solvodor.business.app.view;

import android.view.View;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;
import com.solvodor.business.app.model.ExchangeBookingInfo;

/**
 * Cancel click handler tied to one adapter row by its position; its dialog button listeners keep a
 * reference back to it.
 */
class BookingCancelClickListener implements View.OnClickListener
{
  final CoinBookingAdapter adapter;
  final int position;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzIy");
  }

  BookingCancelClickListener(CoinBookingAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v)
  {
    ExchangeBookingInfo booking = this.adapter.getItem(this.position);
    CoinBookingAdapter.setSelectedBooking(this.adapter, booking);
    DialogUtil.showConfirmDialog(CoinBookingAdapter.contextOf(this.adapter), false, null, null,
        String.format("确定撤销%s的预约吗？", booking.BOOKING_NAME), "取消", new CancelBookingDismissListener(this), "确定",
        new CancelBookingConfirmListener(this));
  }
}
