package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener bound to a FineReceiptPage and the activity it was created with.
 */
class FClosure implements View.OnClickListener {
  final FineReceiptPage fineReceiptPage;
  final Activity activity;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODk3");


  }

  FClosure(FineReceiptPage fineReceiptPage, Activity activity) {
    this.fineReceiptPage = fineReceiptPage;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
  }
}
