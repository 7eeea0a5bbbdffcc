/*
 * Listener for the booking submit button. When the SSO controller reports no login, it starts a
 * login with a callback that repeats this click; otherwise it passes the click straight to
 * PayingAccountsClickListener, which asks for the paying accounts.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.service.SsoController;

class BookingSubmitClickListener
  implements View.OnClickListener
{
  final BookingSubmitView submitView;
  final Activity activity;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTIz");
  }

  BookingSubmitClickListener(BookingSubmitView submitView, Activity activity) {
    this.submitView = submitView;
    this.activity = activity;
  }
  
  /**
   * The paying accounts are the customer's: a login comes first.
   */
  @Override
  public void onClick(View view) {
    if (!SsoController.getInstance().isLoggedIn()) {
      // The callback keeps this listener and the clicked view, so the same click can run again
      // after the login ends; until then no accounts are asked for.
      SsoController.getInstance().login("000", new BookingSubmitLoginCallback(this, view));
      return;
    }
    new PayingAccountsClickListener(this.submitView, this.activity).onClick(view);
  }
}
