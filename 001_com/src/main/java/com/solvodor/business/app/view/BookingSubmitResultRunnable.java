/*
 * Runs on the main thread after a booking submission: an error shows its message, and otherwise
 * progress is dismissed and CoinBookingSuccessView is opened.
 */
package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

/**
 * Runnable that carries the error from BookingSubmitResultListener, which may be null, for later handling.
 */
class BookingSubmitResultRunnable implements Runnable
{
  final BookingSubmitResultListener outer;
  final FrameworkException error;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzM2");
  }

  BookingSubmitResultRunnable(BookingSubmitResultListener outer, FrameworkException error)
  {
    this.outer = outer;
    this.error = error;
  }

  @Override
  public void run()
  {
    // On error only the message is shown and the success view is not opened.
    if (this.error != null)
    {
      ToastUtil.showMessage(this.error.getMessage());
      return;
    }
    ToastUtil.dismissProgress();
    // By the time this runs, BookingSubmitResultListener has already stored the booking code in
    // AppContext.
    ActivityManager2.getInstance().open(null, new CoinBookingSuccessView());
  }
}
