/*
 * Next-button listener of the selection page. It checks that a department and a registration type
 * were picked, writes both into the navigator's shared booking request, and asks
 * BankMedicalNavigator to query bookings.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.framework.util.ToastUtil;

class DoctorQueryClickListener
  implements View.OnClickListener
{
  final BookingSelectView selectView;
  final Activity activity;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTE2");
  }

  DoctorQueryClickListener(BookingSelectView selectView, Activity activity) {
    this.selectView = selectView;
    this.activity = activity;
  }
  
  /**
   * With a department and a type picked, asks for the doctors who see patients there.
   */
  @Override
  public void onClick(View view) {
    // Each missing pick shows its own toast and stops, the department first, so nothing is written
    // to the request until both picks exist.
    if (BookingSelectView.selectedBookingOf(this.selectView) == null) {
      ToastUtil.showMessage("请选择科室");
      return;
    }
    if (BookingSelectView.selectedTypeOf(this.selectView) == null) {
      ToastUtil.showMessage("请选择挂号类型");
      return;
    }
    MedicalOrder order = BankMedicalNavigator.getInstance().getBookingRequest();
    order.setDetail(BookingSelectView.selectedBookingOf(this.selectView));
    // The note gets the type's value string, which is "0" or "1" from the fixed list in
    // BookingSelectView.
    order.setNote((String) BookingSelectView.selectedTypeOf(this.selectView).getValue());
    BankMedicalNavigator.getInstance().queryBooking(this.activity);
  }
}
