package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.ClaimHeader;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Option listener bound to a BankMedicalFormView.
 */
class NationSelectListener
  implements OptionPopupWindow.OptionSelectListener
{
  final BankMedicalFormView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDk2");
  }
  
  NationSelectListener(BankMedicalFormView view)
  {
    this.view = view;
  }
  
  public void onItemSelected(NamedValue selected)
  {
    BankMedicalFormView.modelOf(view).setNation((ClaimHeader) selected.getValue());
    BankMedicalFormView.nationViewOf(view).setText(selected.getName());
  }
}
