/*
 * Runnable that captures a PoiLoader together with one load outcome, an exception and a result
 * list, all final and set at construction so they are fixed by the time run() executes.
 */
package com.solvodor.framework.map;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

class PoiLoader$2
  implements Runnable
{
  final PoiLoader loader;
  final FrameworkException error;
  final List results;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4Njk3");
  }

  PoiLoader$2(PoiLoader paramPoiLoader, FrameworkException paramFrameworkException, List paramList)
  {
    this.loader = paramPoiLoader;
    this.error = paramFrameworkException;
    this.results = paramList;
  }

  public void run()
  {
  }
}
