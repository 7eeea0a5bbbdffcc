/*
 * Dialog button listener paired with A2Closure2x1: it holds the same kind of back reference to an
 * A2Closure2, and through it that listener's adapter and position.
 */
package com.symetor.ysh.business;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

class A2Closure2x2 implements DialogUtil.DialogButtonListener
{
  final A2Closure2 clickListener;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzYw");
  }

  A2Closure2x2(A2Closure2 clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onDialogButtonClicked(Dialog dialog) {}
}
