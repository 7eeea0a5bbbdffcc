package com.symetor.onlineservice.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

/**
 * Dialog button listener tied to the SelfMessageClickListener that created it. The dialog argument is not used.
 */
class JClosure1x1 implements DialogUtil.DialogButtonListener {

  static {
    ELibrary.getLibrary().i1("MjY4NDM3MzI0");
  }

  final SelfMessageClickListener outer;

  JClosure1x1(SelfMessageClickListener outer) {
    this.outer = outer;
  }

  @Override
  public void onDialogButtonClicked(final Dialog dialog) {
  }
}
