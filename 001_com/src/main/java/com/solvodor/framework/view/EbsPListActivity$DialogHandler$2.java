/*
 * Second EbsPListActivity.DialogHandler button listener; it holds the handler passed at
 * construction and learns of a press through onDialogButtonClicked with the owning Dialog.
 */
package com.solvodor.framework.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogButtonListener;
import com.edog.ELibrary;

 class EbsPListActivity$DialogHandler$2
  implements DialogButtonListener
{
  final EbsPListActivity.DialogHandler handler;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzA0");
  }

  EbsPListActivity$DialogHandler$2(EbsPListActivity.DialogHandler paramDialogHandler)
  {
    this.handler = paramDialogHandler;
  }

  public void onDialogButtonClicked(Dialog paramDialog)
  {
  }
}
