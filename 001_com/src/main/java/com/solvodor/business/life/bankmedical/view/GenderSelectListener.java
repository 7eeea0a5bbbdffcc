package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.Gender;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Option listener bound to a BankMedicalFormView.
 */
class GenderSelectListener
  implements OptionPopupWindow.OptionSelectListener
{
  final BankMedicalFormView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDk0");
  }
  
  GenderSelectListener(BankMedicalFormView view)
  {
    this.view = view;
  }
  
  public void onItemSelected(NamedValue selected)
  {
    BankMedicalFormView.modelOf(view).setGenderInfo((Gender) selected.getValue());
    BankMedicalFormView.genderViewOf(view).setText(selected.getName());
  }
}
