package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Option listener bound to a BankMedicalDetailView; the chosen NamedValue arrives in
 * onItemSelected.
 */
class A2Closure2
  implements OptionPopupWindow.OptionSelectListener
{
  final BankMedicalDetailView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDcw");
  }
  
  A2Closure2(BankMedicalDetailView view)
  {
    this.view = view;
  }
  
  public void onItemSelected(NamedValue selected) {}
}
