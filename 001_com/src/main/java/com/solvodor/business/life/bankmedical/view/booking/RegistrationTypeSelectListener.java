/*
 * Popup selection callback for the registration type: the chosen NamedValue becomes the select
 * view's selected type, and its name is shown in the type field.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Selection callback from the option popup opened by the registration-type click listener.
 */
class RegistrationTypeSelectListener
  implements OptionPopupWindow.OptionSelectListener
{
  final RegistrationTypeClickListener clickListener;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTE0");
  }

  RegistrationTypeSelectListener(RegistrationTypeClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void onItemSelected(NamedValue value) {
    // The whole NamedValue is stored, so DoctorQueryClickListener can later read its value string.
    BookingSelectView.setSelectedType(this.clickListener.selectView, value);
    BookingSelectView.typeViewOf(this.clickListener.selectView).setText(value.getName());
  }
}
