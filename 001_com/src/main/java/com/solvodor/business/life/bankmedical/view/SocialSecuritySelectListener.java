package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.YesNo;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Option listener bound to a BankMedicalFormView.
 */
class SocialSecuritySelectListener
  implements OptionPopupWindow.OptionSelectListener
{
  final BankMedicalFormView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDk5");
  }
  
  SocialSecuritySelectListener(BankMedicalFormView view)
  {
    this.view = view;
  }
  
  public void onItemSelected(NamedValue selected)
  {
    BankMedicalFormView.modelOf(view).setSocialSecurity((YesNo) selected.getValue());
    BankMedicalFormView.socialSecurityViewOf(view).setText(selected.getName());
  }
}
