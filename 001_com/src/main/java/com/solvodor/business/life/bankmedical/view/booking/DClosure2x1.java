package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Result listener created by the second submit click listener.
 */
class DClosure2x1
  implements FrameworkCallbacks.ResultListener
{
  final DClosure2 clickListener;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTI1");
  }

  DClosure2x1(DClosure2 clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onResult(Object result, FrameworkException error) {
  }
}
