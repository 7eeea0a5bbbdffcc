/*
 * Raw Comparator over Province objects for a RegionLoader; compare casts both arguments to
 * Province and hands them to compareRegions, so any other type throws ClassCastException.
 */
package com.solvodor.framework.view;

import com.symetor.common.ui.region.Province;
import com.edog.ELibrary;

import java.util.Comparator;

 class RegionLoader$1
  implements Comparator
{
  final RegionLoader loader;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzE0");
  }

  RegionLoader$1(RegionLoader paramRegionLoader)
  {
    this.loader = paramRegionLoader;
  }

  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareRegions((Province)paramObject1, (Province)paramObject2);
  }

  public int compareRegions(Province paramProvince1, Province paramProvince2)
  {
    return 0;
  }
}
