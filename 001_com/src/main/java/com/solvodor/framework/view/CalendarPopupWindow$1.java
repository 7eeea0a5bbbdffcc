/*
 * Click listener that keeps a final reference to its CalendarPopupWindow, supplied through the
 * constructor, so onClick can reach that popup.
 */
package com.solvodor.framework.view;

import android.view.View;

import com.edog.ELibrary;

 class CalendarPopupWindow$1
  implements View.OnClickListener
{
  final CalendarPopupWindow popup;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzE3");
  }

  CalendarPopupWindow$1(CalendarPopupWindow paramCalendarPopupWindow)
  {
    this.popup = paramCalendarPopupWindow;
  }

  public void onClick(View paramView)
  {
  }
}
