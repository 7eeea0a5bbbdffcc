/*
 * LocationCallback given a LocationInfo through onLocationReceived; loading the class calls i1 on
 * the shared library object.
 */
package com.symetor.utils;

import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.edog.ELibrary;

final class EClosure2
  implements LocationCallback
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzM5");
  }

  public void onLocationReceived(LocationInfo locationInfo)
  {
  }
}
