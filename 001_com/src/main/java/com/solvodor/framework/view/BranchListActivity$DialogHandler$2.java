/*
 * A second dialog button listener for BranchListActivity.DialogHandler, storing the handler given
 * at construction; onDialogButtonClicked is passed the Dialog the pressed button belongs to.
 */
package com.solvodor.framework.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogButtonListener;
import com.edog.ELibrary;

 class BranchListActivity$DialogHandler$2
  implements DialogButtonListener
{
  final BranchListActivity.DialogHandler handler;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzAy");
  }

  BranchListActivity$DialogHandler$2(BranchListActivity.DialogHandler paramDialogHandler)
  {
    this.handler = paramDialogHandler;
  }

  public void onDialogButtonClicked(Dialog paramDialog)
  {
  }
}
