package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

/**
 * A second click listener on the same FineReceiptPage and activity.
 */
class FClosure2 implements View.OnClickListener {
  final FineReceiptPage fineReceiptPage;
  final Activity activity;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODk4");


  }

  FClosure2(FineReceiptPage fineReceiptPage, Activity activity) {
    this.fineReceiptPage = fineReceiptPage;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
  }
}
