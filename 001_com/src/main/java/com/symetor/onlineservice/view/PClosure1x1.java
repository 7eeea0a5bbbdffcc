/*
 * Toolbar action listener that keeps a reference to the long-click listener that created it. The
 * action id it receives is not used.
 */
package com.symetor.onlineservice.view;

import android.view.View;

import com.edog.ELibrary;

class PClosure1x1 implements MessageToolbar.ActionListener {

  static {
    ELibrary.getLibrary().i1("MjY4NDM3MzQx");
  }

  final View.OnLongClickListener outer;

  PClosure1x1(View.OnLongClickListener outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(int actionId) {
  }
}
