package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click handler whose response callback and option listener both refer back to it.
 */
class BClosure2 implements View.OnClickListener
{
  final BookingAddView view;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI4");
  }

  BClosure2(BookingAddView view)
  {
    this.view = view;
  }

  @Override
  public void onClick(View v)
  {
  }
}
