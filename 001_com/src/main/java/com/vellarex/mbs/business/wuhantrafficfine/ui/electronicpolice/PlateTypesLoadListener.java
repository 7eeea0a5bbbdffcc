/*
 * Callback for the plate-type load that wraps the result and exception in a
 * PlateTypesResultRunnable and posts it to the page's mainHandler, so the list and views are
 * updated on that handler's thread.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class PlateTypesLoadListener implements FrameworkCallbacks.ResultListener {
  final PayablePage payablePage;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODg2");

  }

  PlateTypesLoadListener(PayablePage payablePage) {
    this.payablePage = payablePage;
  }

  @Override
  public void onResult(Object result, FrameworkException exception) {
    PayablePage.mainHandlerOf(payablePage).post(new PlateTypesResultRunnable(this, exception, result));
  }
}
