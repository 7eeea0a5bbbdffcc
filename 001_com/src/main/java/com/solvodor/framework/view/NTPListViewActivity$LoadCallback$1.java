/*
 * Runnable capturing a LoadCallback with one load outcome, an exception and a data object, all
 * final and set at construction so they are fixed by the time run() executes.
 */
package com.solvodor.framework.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

 class NTPListViewActivity$LoadCallback$1
  implements Runnable
{
  final NTPListViewActivity.LoadCallback callback;
  final FrameworkException error;
  final Object data;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzEz");
  }

  NTPListViewActivity$LoadCallback$1(NTPListViewActivity.LoadCallback paramLoadCallback, FrameworkException paramFrameworkException, Object paramObject)
  {
    this.callback = paramLoadCallback;
    this.error = paramFrameworkException;
    this.data = paramObject;
  }

  public void run()
  {
  }
}
