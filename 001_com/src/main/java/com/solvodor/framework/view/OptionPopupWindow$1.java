/*
 * Dismiss listener holding its OptionPopupWindow in a final field, so onDismiss can reach that
 * popup once it closes.
 */
package com.solvodor.framework.view;

import android.widget.PopupWindow;

import com.edog.ELibrary;

 class OptionPopupWindow$1
  implements PopupWindow.OnDismissListener
{
  final OptionPopupWindow popup;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzI2");
  }

  OptionPopupWindow$1(OptionPopupWindow paramOptionPopupWindow)
  {
    this.popup = paramOptionPopupWindow;
  }

  public void onDismiss()
  {
  }
}
