/*
 * Click listener that pairs a FeeItemAdapter with a row position; the A2Closure2x1 and
 * A2Closure2x2 dialog listeners keep a reference back to it.
 */
package com.symetor.ysh.business;

import android.view.View;

import com.edog.ELibrary;

class A2Closure2 implements View.OnClickListener
{
  final FeeItemAdapter adapter;
  final int position;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzYx");
  }

  A2Closure2(FeeItemAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  public void onClick(View view) {}
}
