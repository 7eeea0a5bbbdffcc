/*
 * Opens the coin option popup with the BookingAddView's coin items; CoinSelectListener receives
 * the choice and applies it through showBooking.
 */
package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.view.OptionPopupWindow;

class CoinPickClickListener implements View.OnClickListener
{
  final BookingAddView view;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI1");
  }

  CoinPickClickListener(BookingAddView view)
  {
    this.view = view;
  }

  @Override
  public void onClick(View v)
  {
    OptionPopupWindow.show(new CoinSelectListener(this), BookingAddView.coinItemsOf(this.view));
  }
}
