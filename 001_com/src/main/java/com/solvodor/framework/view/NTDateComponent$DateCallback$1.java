/*
 * Result listener bound to a View.OnClickListener passed at construction; onResult follows the
 * FrameworkCallbacks shape of a result object plus a FrameworkException.
 */
package com.solvodor.framework.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

 class NTDateComponent$DateCallback$1
  implements FrameworkCallbacks.ResultListener
{
  final View.OnClickListener dateClickListener;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzA1");
  }

  NTDateComponent$DateCallback$1(View.OnClickListener paramOnClickListener)
  {
    this.dateClickListener = paramOnClickListener;
  }

  public void onResult(Object paramObject, FrameworkException paramFrameworkException)
  {
  }
}
