package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.view.OptionPopupWindow;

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
    OptionPopupWindow.show(new BClosure1x1(this), BookingAddView.access$1300(this.view));
  }
}
