/*
 * Login callback that checks the login state again once the login ends, and repeats the submit
 * click with the original view only when the user is logged in.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.service.SsoController;

class BookingSubmitLoginCallback
  implements SsoController.LoginCallback
{
  final BookingSubmitClickListener clickListener;
  final View view;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTIy");
  }

  BookingSubmitLoginCallback(BookingSubmitClickListener clickListener, View view)
  {
    this.clickListener = clickListener;
    this.view = view;
  }

  public void onComplete()
  {
    // If the login failed or was left, nothing further happens and the user stays on the submit
    // page.
    if (SsoController.getInstance().isLoggedIn()) {
      this.clickListener.onClick(this.view);
    }
  }
}
