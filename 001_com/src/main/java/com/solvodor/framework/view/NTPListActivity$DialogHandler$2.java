/*
 * Another button listener for NTPListActivity.DialogHandler: the handler is fixed at construction,
 * and each press reports the Dialog it came from as the only argument.
 */
package com.solvodor.framework.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogButtonListener;
import com.edog.ELibrary;

 class NTPListActivity$DialogHandler$2
  implements DialogButtonListener
{
  final NTPListActivity.DialogHandler handler;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzEy");
  }

  NTPListActivity$DialogHandler$2(NTPListActivity.DialogHandler paramDialogHandler)
  {
    this.handler = paramDialogHandler;
  }

  public void onDialogButtonClicked(Dialog paramDialog)
  {
  }
}
