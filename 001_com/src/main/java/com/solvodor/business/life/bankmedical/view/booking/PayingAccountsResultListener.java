/*
 * Handles the outcome of the paying-accounts query. Each outcome is posted to a Handler on the
 * main looper, because hiding the loading toast and opening a page are UI calls. An error goes to
 * PayingAccountsErrorRunnable; otherwise the result is cast to an ArrayList of NY0001Model and
 * opens BookingAccountSelectView in the click listener's activity.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

import java.util.ArrayList;

/**
 * Result listener created by the paying-accounts click listener.
 */
class PayingAccountsResultListener
  implements FrameworkCallbacks.ResultListener
{
  final PayingAccountsClickListener clickListener;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTI1");
  }

  PayingAccountsResultListener(PayingAccountsClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * The accounts go to the account choice; an error is shown.
   */
  @Override
  public void onResult(final Object result, FrameworkException error) {
    // A new Handler on the main looper lets onResult be called from any thread.
    Handler handler = new Handler(Looper.getMainLooper());
    // The error is checked first, so a result that comes with an error is not shown.
    if (error != null) {
      handler.post(new PayingAccountsErrorRunnable(this, error));
      return;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        ToastUtil.hideLoading();
        // result is declared final so that the anonymous runnable can capture it.
        ActivityManager2.getInstance().openPage(clickListener.activity,
            new BookingAccountSelectView((ArrayList<NetBankResult.NY0001Model>) result));
      }
    });
  }
}
