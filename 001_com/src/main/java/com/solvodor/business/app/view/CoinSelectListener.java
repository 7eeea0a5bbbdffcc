/*
 * Applies a coin chosen in the popup to the BookingAddView through showBooking, which clears the
 * region, branch and date chosen for any earlier coin.
 */
package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Receives the option picked in a popup raised from CoinPickClickListener.
 */
class CoinSelectListener implements OptionPopupWindow.OptionSelectListener
{
  final CoinPickClickListener outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI0");
  }

  CoinSelectListener(CoinPickClickListener outer)
  {
    this.outer = outer;
  }

  public void onItemSelected(NamedValue item)
  {
    // Each option value is an OrgInfo, as the BookingAddView constructor builds the coin items.
    BookingAddView.showBooking(this.outer.view, (OrgInfo) item.getValue());
  }
}
