/*
 * Opens the booking-date calendar for a BookingAddView once both a coin and a branch are chosen.
 * It keeps the returned Dialog in a field so AddDateResultListener can close it after a date is
 * picked.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.framework.util.ToastUtil;

class AddDateClickListener implements View.OnClickListener
{
  final BookingAddView view;
  final Activity activity;
  Dialog dialog;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzMw");
  }

  AddDateClickListener(BookingAddView view, Activity activity)
  {
    this.view = view;
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    OrgInfo coin = BookingAddView.selectedCoinOf(this.view);
    BookingRecord branch = BookingAddView.currentBranchOf(this.view);
    // The coin is checked first, so when neither is chosen the toast asks for the coin.
    if (coin == null || branch == null)
    {
      ToastUtil.showMessage(coin == null ? "请选择纪念币" : "请选择兑换网点");
      return;
    }
    // The coin's exchange period bounds the calendar, and the branch's getBookingStatus value sets
    // weekend blocking in showCalendar.
    this.dialog = BookingAddView.showCalendar(this.activity, new AddDateResultListener(this), coin.getCityId(), branch.getBookingStatus());
  }
}
