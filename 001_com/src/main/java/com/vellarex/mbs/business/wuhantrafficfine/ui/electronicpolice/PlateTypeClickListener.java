/*
 * Click listener on the plate-type text that opens an option popup over the page's loaded items,
 * with a PlateTypeSelectListener receiving the pick.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.view.OptionPopupWindow;

class PlateTypeClickListener implements View.OnClickListener {
  final PayablePage payablePage;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODgz");

  }

  PlateTypeClickListener(PayablePage payablePage) {
    this.payablePage = payablePage;
  }

  @Override
  public void onClick(View v) {
    OptionPopupWindow.show(new PlateTypeSelectListener(payablePage), PayablePage.itemsOf(payablePage));
  }
}
