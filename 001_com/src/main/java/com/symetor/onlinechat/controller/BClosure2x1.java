/*
 * Runnable that captures a result listener, a framework exception and a result value in final
 * fields, each set once by the constructor.
 */
package com.symetor.onlinechat.controller;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class BClosure2x1 implements Runnable
{
  final FrameworkCallbacks.ResultListener listener;
  final FrameworkException exception;
  final Object result;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3MTgz");
  }

  /**
   * Values are stored exactly as given, with no null checks.
   */
  BClosure2x1(FrameworkCallbacks.ResultListener listener, FrameworkException exception, Object result)
  {
    this.listener = listener;
    this.exception = exception;
    this.result = result;
  }

  @Override
  public void run()
  {
  }
}
