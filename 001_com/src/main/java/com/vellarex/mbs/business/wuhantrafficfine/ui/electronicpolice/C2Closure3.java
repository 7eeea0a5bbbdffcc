/*
 * ResultListener for the framework's result callbacks, keeping the FineListPage it was built with;
 * onResult takes a result object and a FrameworkException.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class C2Closure3 implements FrameworkCallbacks.ResultListener {
  final FineListPage fineListPage;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODkx");


  }

  C2Closure3(FineListPage fineListPage) {
    this.fineListPage = fineListPage;
  }

  @Override
  public void onResult(Object result, FrameworkException exception) {
  }
}
