/*
 * Ties a checkbox to a button: each change of the box enables the button when checked and disables
 * it when unchecked.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.widget.Button;
import android.widget.CompoundButton;

import com.edog.ELibrary;

class AgreeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final PayablePage payablePage;
  final Button button;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODgy");

  }

  AgreeCheckedChangeListener(PayablePage payablePage, Button button) {
    this.payablePage = payablePage;
    this.button = button;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // PayablePage starts its query button disabled, so a query is possible only while the agree
    // box is ticked.
    button.setEnabled(isChecked);
  }
}
