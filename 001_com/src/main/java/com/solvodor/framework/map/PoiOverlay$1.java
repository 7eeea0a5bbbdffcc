/*
 * Click listener that binds one PoiOverlay and one of its PoiOverlayItem entries, both final and
 * set at construction, so a click can be tied to that item.
 */
package com.solvodor.framework.map;

import android.view.View;

import com.edog.ELibrary;

 class PoiOverlay$1
  implements View.OnClickListener
{
  final PoiOverlay overlay;
  final PoiOverlayItem item;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4Njk5");
  }

  PoiOverlay$1(PoiOverlay paramPoiOverlay, PoiOverlayItem paramPoiOverlayItem)
  {
    this.overlay = paramPoiOverlay;
    this.item = paramPoiOverlayItem;
  }

  public void onClick(View paramView)
  {
  }
}
