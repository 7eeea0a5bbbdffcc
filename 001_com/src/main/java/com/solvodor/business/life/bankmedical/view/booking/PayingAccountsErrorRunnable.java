/*
 * Runnable that hides the loading toast and shows the message of a paying-accounts error.
 * PayingAccountsResultListener posts it to a main-looper handler, so run makes these UI calls on
 * the main thread.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

class PayingAccountsErrorRunnable
  implements Runnable
{
  final PayingAccountsResultListener resultListener;
  final FrameworkException error;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTI0");
  }

  PayingAccountsErrorRunnable(PayingAccountsResultListener resultListener, FrameworkException error)
  {
    this.resultListener = resultListener;
    this.error = error;
  }

  @Override
  public void run()
  {
    ToastUtil.hideLoading();
    // The error is non-null here, because the result listener posts this runnable only in its
    // error branch.
    ToastUtil.showMessage(this.error.getMessage());
  }
}
