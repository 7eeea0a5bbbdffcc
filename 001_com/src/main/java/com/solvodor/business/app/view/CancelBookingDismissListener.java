package com.solvodor.business.app.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dismissing dialog button listener that refers back to the same row click handler.
 */
class CancelBookingDismissListener implements DialogButtonListener
{
  final BookingCancelClickListener outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzIx");
  }

  CancelBookingDismissListener(BookingCancelClickListener outer)
  {
    this.outer = outer;
  }

  public void onDialogButtonClicked(Dialog dialog)
  {
    dialog.dismiss();
  }
}
