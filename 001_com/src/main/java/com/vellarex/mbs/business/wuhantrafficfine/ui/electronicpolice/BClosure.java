package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener bound to a PayablePage and the activity it was created with.
 */
class BClosure implements View.OnClickListener {
  final PayablePage payablePage;
  final Activity activity;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODgw");


  }

  BClosure(PayablePage payablePage, Activity activity) {
    this.payablePage = payablePage;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
  }
}
