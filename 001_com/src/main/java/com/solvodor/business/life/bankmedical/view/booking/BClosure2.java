package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;

/**
 * Second click listener on the booking selection view.
 */
class BClosure2
  implements View.OnClickListener
{
  final BookingSelectView selectView;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTE1");
  }

  BClosure2(BookingSelectView selectView) {
    this.selectView = selectView;
  }
  
  @Override
  public void onClick(View view) {}
}
