/*
 * Listener for a dialog button, given the Dialog on each click; loading the class calls i1 on the
 * shared library.
 */
package com.symetor.utils;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

final class QClosure4
  implements DialogButtonListener
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzQ0");
  }

  public void onDialogButtonClicked(Dialog dialog)
  {
  }
}
