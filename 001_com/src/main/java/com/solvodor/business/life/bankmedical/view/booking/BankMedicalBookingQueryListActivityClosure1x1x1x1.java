/*
 * Runnable that captures one listener call's FrameworkException and result object at construction
 * so that run can use them later. It also keeps the
 * BankMedicalBookingQueryListActivityClosure1x1x1 that made it, through which the outer objects
 * can be reached.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class BankMedicalBookingQueryListActivityClosure1x1x1x1
  implements Runnable
{
  final BankMedicalBookingQueryListActivityClosure1x1x1 resultListener;
  final FrameworkException error;
  final Object result;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTA3");
  }

  BankMedicalBookingQueryListActivityClosure1x1x1x1(BankMedicalBookingQueryListActivityClosure1x1x1 resultListener,
      FrameworkException error, Object result)
  {
    this.resultListener = resultListener;
    this.error = error;
    this.result = result;
  }

  @Override
  public void run() {}
}
