package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Result listener owned by a click handler; the result and the error may each be null.
 */
class C2Closure1x1 implements FrameworkCallbacks.ResultListener
{
  final View.OnClickListener outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzM3");
  }

  C2Closure1x1(View.OnClickListener outer)
  {
    this.outer = outer;
  }

  @Override
  public void onResult(Object result, FrameworkException error)
  {
  }
}
