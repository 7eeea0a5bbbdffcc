package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Receives the option picked in a popup raised from BClosure2.
 */
class BClosure2x2 implements OptionPopupWindow.OptionSelectListener
{
  final BClosure2 outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI3");
  }

  BClosure2x2(BClosure2 outer)
  {
    this.outer = outer;
  }

  public void onItemSelected(NamedValue item)
  {
  }
}
