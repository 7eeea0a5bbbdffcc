/*
 * Receives the plate type picked in the popup and makes it the page's current choice.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow.OptionSelectListener;
import com.vellarex.mbs.business.wuhantrafficfine.payment.Account;

class PlateTypeSelectListener implements OptionSelectListener {
  final PayablePage payablePage;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODg0");

  }

  PlateTypeSelectListener(PayablePage payablePage) {
    this.payablePage = payablePage;
  }

  public void onItemSelected(NamedValue item) {
    // The value must be an Account, as each option holds one; the page keeps it for the query and
    // shows the option's name in the type view.
    PayablePage.setSelectedItem(payablePage, (Account) item.getValue());
    PayablePage.titleViewOf(payablePage).setText(item.getName());
  }
}
