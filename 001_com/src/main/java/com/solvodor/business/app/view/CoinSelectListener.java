package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Receives the option picked in a popup raised from BClosure.
 */
class BClosure1x1 implements OptionPopupWindow.OptionSelectListener
{
  final BClosure outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI0");
  }

  BClosure1x1(BClosure outer)
  {
    this.outer = outer;
  }

  public void onItemSelected(NamedValue item)
  {
    BookingAddView.access$1200(this.outer.view, (OrgInfo) item.getValue());
  }
}
