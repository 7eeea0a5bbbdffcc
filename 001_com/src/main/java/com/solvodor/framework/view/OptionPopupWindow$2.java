/*
 * Click listener bound to an OptionPopupWindow that is passed in at construction and kept in a
 * final field.
 */
package com.solvodor.framework.view;

import android.view.View;

import com.edog.ELibrary;

 class OptionPopupWindow$2
  implements View.OnClickListener
{
  final OptionPopupWindow popup;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzI3");
  }

  OptionPopupWindow$2(OptionPopupWindow paramOptionPopupWindow)
  {
    this.popup = paramOptionPopupWindow;
  }

  public void onClick(View paramView)
  {
  }
}
