/*
 * Result listener bound to an AddSubmitClickListener; its onResult takes no action on either the
 * result or the error it receives.
 */
package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class BClosure5x1 implements FrameworkCallbacks.ResultListener
{
  final AddSubmitClickListener outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzMz");
  }

  BClosure5x1(AddSubmitClickListener outer)
  {
    this.outer = outer;
  }

  @Override
  public void onResult(Object result, FrameworkException error)
  {
  }
}
