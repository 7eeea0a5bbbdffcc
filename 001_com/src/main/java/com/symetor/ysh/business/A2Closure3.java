/*
 * Dialog button listener bound to a FeeItemAdapter alone; unlike A2Closure and A2Closure2 it
 * carries no row position.
 */
package com.symetor.ysh.business;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

class A2Closure3 implements DialogUtil.DialogButtonListener
{
  final FeeItemAdapter adapter;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzYy");
  }

  A2Closure3(FeeItemAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onDialogButtonClicked(Dialog dialog) {}
}
