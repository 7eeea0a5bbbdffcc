/*
 * Static isEmpty check on a CharSequence; loading the class calls i1 on the shared library.
 */
package com.symetor.utils;

import com.edog.ELibrary;

public class TextUtils2
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzQw");
  }

  public static boolean isEmpty(CharSequence text)
  {
    return false;
  }
}
