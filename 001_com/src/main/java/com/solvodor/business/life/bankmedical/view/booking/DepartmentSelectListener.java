/*
 * Popup selection callback for the department: it stores the chosen ClaimNode as the select view's
 * selected booking and shows the item's name in the department field.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.solvodor.business.life.bankmedical.claim.ClaimNode;

class DepartmentSelectListener
  implements OptionPopupWindow.OptionSelectListener
{
  final DepartmentClickListener clickListener;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTEy");
  }

  DepartmentSelectListener(DepartmentClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void onItemSelected(NamedValue value) {
    // The cast holds because DepartmentClickListener puts a ClaimNode as the value of every item
    // it offers.
    BookingSelectView.setSelectedBooking(this.clickListener.selectView, (ClaimNode) value.getValue());
    BookingSelectView.departmentViewOf(this.clickListener.selectView).setText(value.getName());
  }
}
