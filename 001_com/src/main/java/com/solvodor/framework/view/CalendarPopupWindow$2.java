/*
 * Second click listener bound to a CalendarPopupWindow; the popup is passed at construction and
 * kept in a final field.
 */
package com.solvodor.framework.view;

import android.view.View;

import com.edog.ELibrary;

 class CalendarPopupWindow$2
  implements View.OnClickListener
{
  final CalendarPopupWindow popup;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzE4");
  }

  CalendarPopupWindow$2(CalendarPopupWindow paramCalendarPopupWindow)
  {
    this.popup = paramCalendarPopupWindow;
  }

  public void onClick(View paramView)
  {
  }
}
