/*
 * Click listener for the department field. It wraps each ClaimNode of the select view's list in a
 * NamedValue and shows them in an option popup, whose selection goes to DepartmentSelectListener.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.ClaimNode;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

class DepartmentClickListener
  implements View.OnClickListener
{
  final BookingSelectView selectView;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTEz");
  }

  DepartmentClickListener(BookingSelectView selectView) {
    this.selectView = selectView;
  }
  
  /**
   * The hospital's departments, by name.
   */
  @Override
  public void onClick(View view) {
    List<NamedValue> items = new ArrayList<NamedValue>();
    for (Object node : BookingSelectView.bookingsOf(this.selectView)) {
      // The node's code becomes the shown name and the node itself the value, so the select
      // listener can cast the value back to ClaimNode.
      items.add(new NamedValue(((ClaimNode) node).getCode(), node));
    }
    OptionPopupWindow.show(new DepartmentSelectListener(this), items);
  }
}
