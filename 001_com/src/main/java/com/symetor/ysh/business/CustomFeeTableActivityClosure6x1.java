/*
 * Same shape as CustomFeeTableActivityClosure5x1: a Runnable holding a ResultListener, a
 * FrameworkException and result data, fixed at construction to the values the callback received.
 */
package com.symetor.ysh.business;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class CustomFeeTableActivityClosure6x1 implements Runnable
{
  final FrameworkCallbacks.ResultListener callback;
  final FrameworkException exception;
  final Object data;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzU1");
  }

  CustomFeeTableActivityClosure6x1(FrameworkCallbacks.ResultListener callback, FrameworkException exception, Object data)
  {
    this.callback = callback;
    this.exception = exception;
    this.data = data;
  }
  
  public void run() {}
}
