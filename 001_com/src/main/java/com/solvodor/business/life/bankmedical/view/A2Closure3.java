package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * A second option listener for the same detail screen, kept apart so each popup has its own
 * handler.
 */
class A2Closure3
  implements OptionPopupWindow.OptionSelectListener
{
  final BankMedicalDetailView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDcx");
  }
  
  A2Closure3(BankMedicalDetailView view)
  {
    this.view = view;
  }
  
  public void onItemSelected(NamedValue selected) {}
}
