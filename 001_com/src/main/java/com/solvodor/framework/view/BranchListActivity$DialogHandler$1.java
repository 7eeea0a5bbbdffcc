/*
 * Dialog button listener that keeps a BranchListActivity.DialogHandler, passed to its constructor,
 * in a final field; each callback receives the Dialog whose button was pressed.
 */
package com.solvodor.framework.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogButtonListener;
import com.edog.ELibrary;

 class BranchListActivity$DialogHandler$1
  implements DialogButtonListener
{
  final BranchListActivity.DialogHandler handler;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzAx");
  }

  BranchListActivity$DialogHandler$1(BranchListActivity.DialogHandler paramDialogHandler)
  {
    this.handler = paramDialogHandler;
  }

  public void onDialogButtonClicked(Dialog paramDialog)
  {
  }
}
