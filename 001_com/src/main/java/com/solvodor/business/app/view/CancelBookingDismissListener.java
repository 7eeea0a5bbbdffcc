package com.solvodor.business.app.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Second dialog button listener that refers back to the same row click handler.
 */
class A2Closure2x2 implements DialogButtonListener
{
  final A2Closure2 outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzIx");
  }

  A2Closure2x2(A2Closure2 outer)
  {
    this.outer = outer;
  }

  public void onDialogButtonClicked(Dialog dialog)
  {
    dialog.dismiss();
  }
}
