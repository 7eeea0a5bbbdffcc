package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.data.SelectionListener;

/**
 * Selection listener that gets a result listener to report back through.
 */
class BClosure4x1
  implements SelectionListener
{
  final BClosure4 outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzMx");
  }

  BClosure4x1(BClosure4 outer)
  {
    this.outer = outer;
  }

  public void onSelect(FrameworkCallbacks.ResultListener listener)
  {
  }
}
