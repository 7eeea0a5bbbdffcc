/*
 * Runnable that keeps the Handler it is built with; loading the class first calls i1 on the shared
 * library object.
 */
package com.symetor.ui.widget.snackbar;

import android.os.Handler;

import com.edog.ELibrary;

class A2Closure5x1 implements Runnable
{
  final Handler handler;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzMy");
  }

  A2Closure5x1(Handler handler)
  {
    this.handler = handler;
  }

  public void run()
  {
  }
}
