/*
 * Runnable with no fields; loading the class calls i1 on the shared library.
 */
package com.symetor.utils;

import com.edog.ELibrary;

final class EClosure
  implements Runnable
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzM4");
  }

  public void run()
  {
  }
}
