/*
 * Map SDK general-event listener that receives integer codes for network state and for permission
 * state.
 */
package com.solvodor.framework.map;

import com.baidu.mapapi.MKGeneralListener;
import com.edog.ELibrary;

final class MapManager$1
  implements MKGeneralListener
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4Njk4");
  }

  public void onGetNetworkState(int paramInt)
  {
  }

  public void onGetPermissionState(int paramInt)
  {
  }
}
