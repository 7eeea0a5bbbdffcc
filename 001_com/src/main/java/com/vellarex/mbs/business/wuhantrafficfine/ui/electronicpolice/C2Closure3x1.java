/*
 * Runnable holding a C2Closure3 listener together with a result and an exception, all three fixed
 * in final fields at construction for use when run is called.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class C2Closure3x1 implements Runnable {
  final C2Closure3 listener;
  final FrameworkException exception;
  final Object result;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODkw");


  }

  C2Closure3x1(C2Closure3 listener, FrameworkException exception,
      Object result) {
    this.listener = listener;
    this.exception = exception;
    this.result = result;
  }

  @Override
  public void run() {
  }
}
