/*
 * Click listener holding the FineDetailPage and Activity passed to its constructor, in final
 * fields set once.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class DClosure implements View.OnClickListener {
  final FineDetailPage fineDetailPage;
  final Activity activity;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODkz");


  }

  DClosure(FineDetailPage fineDetailPage, Activity activity) {
    this.fineDetailPage = fineDetailPage;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
  }
}
