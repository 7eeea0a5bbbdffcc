package com.solvodor.business.app.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button listener that refers back to the row click handler that created it.
 */
class A2Closure2x1 implements DialogButtonListener
{
  final A2Closure2 outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzIw");
  }

  A2Closure2x1(A2Closure2 outer)
  {
    this.outer = outer;
  }

  public void onDialogButtonClicked(Dialog dialog)
  {
  }
}
