package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.framework.view.BaseFragment;

/**
 * Booking submission page. The request it submits comes from the navigator singleton.
 */
public class BookingSubmitView
  extends BaseFragment
{
  private MedicalOrder bookingService = null;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTI3");
  }

  static MedicalOrder access$800(BookingSubmitView submitView) {
    return submitView.bookingService;
  }
  
  public BookingSubmitView() {
    setTag("预约挂号");
    setLayoutId(R.layout.ysh_yy_booking_03);
    // The booking request is read once, at construction. A request set on the navigator afterwards
    // is not picked up.
    this.bookingService = BankMedicalNavigator.getInstance().getBookingRequest();
  }
  
  @Override
  public void onCreate(Activity activity) {
  }
}
