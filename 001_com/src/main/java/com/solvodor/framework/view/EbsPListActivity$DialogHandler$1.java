/*
 * Dialog button listener tied to an EbsPListActivity.DialogHandler, which the constructor stores
 * in a final field; the pressed button's Dialog arrives as the callback argument.
 */
package com.solvodor.framework.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogButtonListener;
import com.edog.ELibrary;

 class EbsPListActivity$DialogHandler$1
  implements DialogButtonListener
{
  final EbsPListActivity.DialogHandler handler;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzAz");
  }

  EbsPListActivity$DialogHandler$1(EbsPListActivity.DialogHandler paramDialogHandler)
  {
    this.handler = paramDialogHandler;
  }

  public void onDialogButtonClicked(Dialog paramDialog)
  {
  }
}
