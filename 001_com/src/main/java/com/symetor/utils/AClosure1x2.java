/*
 * Runnable that keeps an AClosure watcher and a string; loading the class first calls i1 on the
 * shared library object.
 */
package com.symetor.utils;

import com.edog.ELibrary;

class AClosure1x2 implements Runnable
{
  final AClosure watcher;
  final String text;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzM2");
  }

  AClosure1x2(AClosure watcher, String text)
  {
    this.watcher = watcher;
    this.text = text;
  }

  public void run()
  {
  }
}
