/*
 * Fragment page built from a booking number, set up with the my-booking tag and the cancel-success
 * layout.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.framework.view.BaseFragment;

public class BookingCancelSuccessView
  extends BaseFragment
{
  /**
   * Number of the cancelled booking, given by whoever opens this page.
   */
  private String bookingNo;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTMw");
  }
  
  public BookingCancelSuccessView(String bookingNo) {
    this.bookingNo = bookingNo;
    setTag(BankMedicalConstants.MY_BOOKING_TEXT);
    setLayoutId(R.layout.ysh_yy_cancel_success);
  }
  
  @Override
  public void onCreate(Activity activity) {
  }
}
