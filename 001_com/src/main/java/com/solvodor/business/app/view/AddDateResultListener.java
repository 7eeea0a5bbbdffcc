/*
 * Receives the date picked in the calendar opened by AddDateClickListener, closes that calendar's
 * dialog, stores the date in the view's booking request and redraws the form.
 */
package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class AddDateResultListener implements FrameworkCallbacks.ResultListener
{
  final AddDateClickListener outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI5");
  }

  AddDateResultListener(AddDateClickListener outer)
  {
    this.outer = outer;
  }

  @Override
  public void onResult(Object result, FrameworkException error)
  {
    // A null result leaves the calendar open and the request unchanged.
    if (result == null)
      return;
    this.outer.dialog.dismiss();
    // The calendar hands back yyyy/MM/dd, and stripping the slashes stores yyyyMMdd, which
    // formatDate turns back into slashes for display.
    BookingAddView.bookingRequestOf(this.outer.view).BOOKING_DATE = ((String) result).replace("/", "");
    BookingAddView.refreshView(this.outer.view);
  }
}
