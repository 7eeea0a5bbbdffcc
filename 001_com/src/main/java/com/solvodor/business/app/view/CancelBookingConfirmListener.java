/*
 * Handles the confirm button of the cancel dialog. It closes the dialog and builds a cancellation
 * request from the booking the adapter recorded as selected. After filling in the current user's
 * identity, it shows progress and submits the request, and the adapter's item listener receives
 * the reply.
 */
package com.solvodor.business.app.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;
import com.solvodor.business.app.request.BookingRequest;
import com.solvodor.business.app.request.BookingService;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.util.ToastUtil;

class CancelBookingConfirmListener implements DialogButtonListener
{
  final BookingCancelClickListener outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzIw");
  }

  CancelBookingConfirmListener(BookingCancelClickListener outer)
  {
    this.outer = outer;
  }

  public void onDialogButtonClicked(Dialog dialog)
  {
    dialog.dismiss();
    // BookingCancelClickListener sets the selected booking before showing the dialog, so the
    // request refers to the row that was tapped.
    BookingRequest request = new BookingRequest(CoinBookingAdapter.selectedBookingOf(this.outer.adapter));
    UserInfo user = new UserInfo(AppContext.getInstance().getHandler());
    // 2 marks a cancellation and picks the third entry of BookingConfirmView.actionLabels.
    request.FUNC_NO = "2";
    request.CERT_TYPE = user.getCertType();
    request.IDENTIFY_ID = user.getIdNo();
    request.CUST_NAME = user.getName();
    request.PHONE = user.getPhoneNumber();
    ToastUtil.showProgress(CoinBookingAdapter.contextOf(this.outer.adapter));
    BookingService.getInstance().submitBooking(request, CoinBookingAdapter.itemListenerOf(this.outer.adapter));
  }
}
