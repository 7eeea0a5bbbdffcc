/*
 * Runs the fines payment behind a login: doLogin opens the payment activity on the current
 * activity with the parameters TrafficFinePage built.
 */
package com.symetor.ysh.business.bindcard;

import com.edog.ELibrary;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.util.AppContext;
import com.vellarex.accountpayment.pay.PaymentActivity;

import java.util.HashMap;
import java.util.Map;

class FinePaymentLoginListener extends LoginListener
{
  final TrafficFinePage page;
  final Map map;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3Nzcw");
  }

  FinePaymentLoginListener(TrafficFinePage page, Map map)
  {
    this.page = page;
    this.map = map;
  }

  /**
   * The cashier takes the payment of the fines.
   */
  protected void doLogin()
  {
    // The HashMap copy gives the payment activity its own entries, leaving the stored map as it
    // was built.
    PaymentActivity.getInstance(AppContext.getInstance().getCurrentActivity(), new HashMap<String, String>(this.map));
  }

  protected void onLoginSucceeded(Object result)
  {
  }
}
