/*
 * Dialog button listener that, like A2Closure3, keeps a FeeItemAdapter and no row position, with
 * the adapter's static setters open to it.
 */
package com.symetor.ysh.business;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

class A2Closure4 implements DialogUtil.DialogButtonListener
{
  final FeeItemAdapter adapter;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzYz");
  }

  A2Closure4(FeeItemAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onDialogButtonClicked(Dialog dialog) {}
}
