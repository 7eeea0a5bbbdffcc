/*
 * Second click listener bound to a PoiOverlay and a single PoiOverlayItem; both references are
 * final and fixed when the listener is built.
 */
package com.solvodor.framework.map;

import android.view.View;

import com.edog.ELibrary;

 class PoiOverlay$2
  implements View.OnClickListener
{
  final PoiOverlay overlay;
  final PoiOverlayItem item;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzAw");
  }

  PoiOverlay$2(PoiOverlay paramPoiOverlay, PoiOverlayItem paramPoiOverlayItem)
  {
    this.overlay = paramPoiOverlay;
    this.item = paramPoiOverlayItem;
  }

  public void onClick(View paramView)
  {
  }
}
