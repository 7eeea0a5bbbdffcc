/*
 * Runnable that pairs a result listener with a framework error. Both are fixed when the object is
 * built and kept in final fields; only code in the same package can create it.
 */
package com.symetor.ysh.business.pendingpayment.navigation;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class A2Closure6x1
  implements Runnable
{
  final FrameworkCallbacks.ResultListener listener;
  final FrameworkException error;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3Nzgw");
  }

  A2Closure6x1(FrameworkCallbacks.ResultListener paramResultListener, FrameworkException paramFrameworkException)
  {
    this.listener = paramResultListener;
    this.error = paramFrameworkException;
  }

  @Override
  public void run()
  {
  }
}
