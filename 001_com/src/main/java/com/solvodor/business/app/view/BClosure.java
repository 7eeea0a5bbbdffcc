package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click handler that keeps the form it belongs to.
 */
class BClosure implements View.OnClickListener
{
  final BookingAddView view;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI1");
  }

  BClosure(BookingAddView view)
  {
    this.view = view;
  }

  @Override
  public void onClick(View v)
  {
  }
}
