/*
 * Dialog button listener bound to one LifeServiceActivity.GetAllBillTypesTask, kept as owner so
 * the click handler, which is given the clicked Dialog, can reach that task.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

class ChangeRegionButtonListener implements DialogUtil.DialogButtonListener
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4OTM0");
  }
  
  final LifeServiceActivity.GetAllBillTypesTask owner;
  
  ChangeRegionButtonListener(LifeServiceActivity.GetAllBillTypesTask owner)
  {
    this.owner = owner;
  }
  
  public void onDialogButtonClicked(Dialog dialog) {}
}
