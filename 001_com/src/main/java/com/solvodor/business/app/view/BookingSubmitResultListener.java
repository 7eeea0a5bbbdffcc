/*
 * Receives the reply to a booking submission. On success it stores the returned string as
 * BOOKING_CODE on the booking request that AddSubmitClickListener placed in AppContext. It then
 * hands the error, which is null on success, to a BookingSubmitResultRunnable.
 */
package com.solvodor.business.app.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class BookingSubmitResultListener implements FrameworkCallbacks.ResultListener
{
  final View.OnClickListener outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzM3");
  }

  BookingSubmitResultListener(View.OnClickListener outer)
  {
    this.outer = outer;
  }

  @Override
  public void onResult(Object result, FrameworkException error)
  {
    // 应答的预约码带到成功页
    if (error == null)
      AppContext.getInstance().getBookingRequest().BOOKING_CODE = (String) result;
    // A main-Looper Handler makes the UI work run on the main thread, whichever thread delivered
    // the reply.
    new Handler(Looper.getMainLooper()).post(new BookingSubmitResultRunnable(this, error));
  }
}
