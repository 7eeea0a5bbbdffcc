package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Click listener of the registration-type field on the booking selection view.
 */
class RegistrationTypeClickListener
  implements View.OnClickListener
{
  final BookingSelectView selectView;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTE1");
  }

  RegistrationTypeClickListener(BookingSelectView selectView) {
    this.selectView = selectView;
  }
  
  /**
   * The registration types: 普通门诊, 专家门诊.
   */
  @Override
  public void onClick(View view) {
    OptionPopupWindow.show(new RegistrationTypeSelectListener(this), BookingSelectView.deptTypesOf(this.selectView));
  }
}
