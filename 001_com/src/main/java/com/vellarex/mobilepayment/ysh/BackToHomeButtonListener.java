/*
 * Dialog button listener that keeps the LifeServiceActivity.GetAllBillTypesTask it was created
 * for, so the click handler, which receives the clicked Dialog, can reach that task.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

class BackToHomeButtonListener implements DialogUtil.DialogButtonListener
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4OTM1");
  }
  
  final LifeServiceActivity.GetAllBillTypesTask owner;
  
  BackToHomeButtonListener(LifeServiceActivity.GetAllBillTypesTask owner)
  {
    this.owner = owner;
  }
  
  public void onDialogButtonClicked(Dialog dialog) {}
}
