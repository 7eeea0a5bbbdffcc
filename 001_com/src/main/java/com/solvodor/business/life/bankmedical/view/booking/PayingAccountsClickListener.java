package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.framework.util.ToastUtil;

/**
 * Click listener on the booking submit page that asks for the paying accounts once logged in.
 */
class PayingAccountsClickListener
  implements View.OnClickListener
{
  final BookingSubmitView submitView;
  final Activity activity;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTI2");
  }

  PayingAccountsClickListener(BookingSubmitView submitView, Activity activity) {
    this.submitView = submitView;
    this.activity = activity;
  }
  
  /**
   * Asks for the customer's paying accounts.
   */
  @Override
  public void onClick(View view) {
    ToastUtil.showLoading();
    PaymentRequestManager.getInstance().queryAccounts(new PayingAccountsResultListener(this));
  }
}
