package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener bound to the booking selection view.
 */
class BClosure
  implements View.OnClickListener
{
  final BookingSelectView selectView;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTEz");
  }

  BClosure(BookingSelectView selectView) {
    this.selectView = selectView;
  }
  
  @Override
  public void onClick(View view) {}
}
