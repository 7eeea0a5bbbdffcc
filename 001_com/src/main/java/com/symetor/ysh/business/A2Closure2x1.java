/*
 * Dialog button listener that keeps the A2Closure2 it was built with, reaching that listener's
 * adapter and row position through its final fields.
 */
package com.symetor.ysh.business;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

class A2Closure2x1 implements DialogUtil.DialogButtonListener
{
  final A2Closure2 clickListener;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzU5");
  }

  A2Closure2x1(A2Closure2 clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onDialogButtonClicked(Dialog dialog) {}
}
