/*
 * Day-click listener for the calendar widget, bound to one CalendarPopupWindow given at
 * construction; onClick receives the tapped day as a String.
 */
package com.solvodor.framework.view;

import com.symetor.common.ui.calendar.OnDayClickListener;
import com.edog.ELibrary;

 class CalendarPopupWindow$3
  implements OnDayClickListener
{
  final CalendarPopupWindow popup;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzE5");
  }

  CalendarPopupWindow$3(CalendarPopupWindow paramCalendarPopupWindow)
  {
    this.popup = paramCalendarPopupWindow;
  }

  public void onClick(String paramString)
  {
  }
}
