package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable that carries a result and error from the page query's listener, so they can be handled
 * later.
 */
class PageResultRunnable
  implements Runnable
{
  final BookingPageCallback outer;
  final FrameworkException error;
  final Object result;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTEw");
  }

  /**
   * Nothing is checked on construction. The result and the error are kept as given.
   */
  PageResultRunnable(BookingPageCallback outer, FrameworkException error,
      Object result)
  {
    this.outer = outer;
    this.error = error;
    this.result = result;
  }

  @Override
  public void run() {}
}
