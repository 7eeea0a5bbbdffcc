/*
 * Click listener holding the PayablePage and Activity given to its constructor, in final fields
 * set once.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class BClosure2 implements View.OnClickListener {
  final PayablePage payablePage;
  final Activity activity;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODgx");


  }

  BClosure2(PayablePage payablePage, Activity activity) {
    this.payablePage = payablePage;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
  }
}
