/*
 * Click listener that captures a FeeItemAdapter and a row position as final fields, fixed at
 * construction, so each row gets its own instance.
 */
package com.symetor.ysh.business;

import android.view.View;

import com.edog.ELibrary;

class A2Closure implements View.OnClickListener
{
  final FeeItemAdapter adapter;
  final int position;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzU4");
  }

  A2Closure(FeeItemAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  public void onClick(View view) {}
}
