package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Option listener bound to a PersonalInfoView.
 */
class DClosure8
  implements OptionPopupWindow.OptionSelectListener
{
  final PersonalInfoView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTg0");
  }
  
  DClosure8(PersonalInfoView view)
  {
    this.view = view;
  }
  
  public void onItemSelected(NamedValue selected) {}
}
