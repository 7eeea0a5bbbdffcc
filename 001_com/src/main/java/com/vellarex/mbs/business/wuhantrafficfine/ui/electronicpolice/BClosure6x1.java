package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable that carries one result and exception pair from BClosure6, so the pair can be handled
 * later on another run.
 */
class BClosure6x1 implements Runnable {
  final BClosure6 listener;
  final FrameworkException exception;
  final Object result;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODg1");

  }

  BClosure6x1(BClosure6 listener, FrameworkException exception,
      Object result) {
    this.listener = listener;
    this.exception = exception;
    this.result = result;
  }

  @Override
  public void run() {
  }
}
