/*
 * Result listener bound to one AccountInfoResultRunnable, kept in task. The framework calls
 * onResult with a result object and a FrameworkException.
 * BankMedicalBookingQueryListActivityClosure1x1x1x1 in turn keeps this listener, which gives the
 * chain runnable, listener, runnable.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class BankMedicalBookingQueryListActivityClosure1x1x1
  implements FrameworkCallbacks.ResultListener
{
  final AccountInfoResultRunnable task;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTA4");
  }

  BankMedicalBookingQueryListActivityClosure1x1x1(AccountInfoResultRunnable task)
  {
    this.task = task;
  }

  @Override
  public void onResult(Object result, FrameworkException error) {}
}
