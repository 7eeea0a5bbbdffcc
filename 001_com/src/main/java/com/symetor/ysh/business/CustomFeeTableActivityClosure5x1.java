/*
 * Runnable that captures a service callback's listener, exception and data as final fields, so a
 * result received on one thread can be posted as a Runnable and handled later on another.
 */
package com.symetor.ysh.business;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class CustomFeeTableActivityClosure5x1 implements Runnable
{
  final FrameworkCallbacks.ResultListener callback;
  final FrameworkException exception;
  final Object data;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzUz");
  }

  CustomFeeTableActivityClosure5x1(FrameworkCallbacks.ResultListener callback, FrameworkException exception, Object data)
  {
    this.callback = callback;
    this.exception = exception;
    this.data = data;
  }
  
  public void run() {}
}
