/*
 * Second click listener for an OptionPopupWindow; the popup reference is given to the constructor
 * and never changes.
 */
package com.solvodor.framework.view;

import android.view.View;

import com.edog.ELibrary;

 class OptionPopupWindow$3
  implements View.OnClickListener
{
  final OptionPopupWindow popup;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzI4");
  }

  OptionPopupWindow$3(OptionPopupWindow paramOptionPopupWindow)
  {
    this.popup = paramOptionPopupWindow;
  }

  public void onClick(View paramView)
  {
  }
}
