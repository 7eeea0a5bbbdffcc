/*
 * Applies a branch chosen in the popup to the BookingAddView. It becomes the current branch, its
 * code and name go into the booking request, and the earlier date is cleared before the form is
 * redrawn.
 */
package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.business.app.request.BookingRequest;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Receives the option picked in a popup raised from BranchPickClickListener.
 */
class BranchSelectListener implements OptionPopupWindow.OptionSelectListener
{
  final BranchPickClickListener outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI3");
  }

  BranchSelectListener(BranchPickClickListener outer)
  {
    this.outer = outer;
  }

  public void onItemSelected(NamedValue item)
  {
    // The option value is a BookingRecord, as BranchListCallback builds the options.
    BookingRecord branch = (BookingRecord) item.getValue();
    BookingAddView.setCurrentBranch(this.outer.view, branch);
    BookingRequest request = BookingAddView.bookingRequestOf(this.outer.view);
    // getBookingNo and getBookingDate carry the branch code and name, and branchName is what
    // BookingConfirmView displays.
    request.ORG_CODE = branch.getBookingNo();
    request.branchName = branch.getBookingDate();
    // 换网点后周末是否办理可能不同，日期重选
    request.BOOKING_DATE = "";
    BookingAddView.refreshView(this.outer.view);
  }
}
