/*
 * Click listener holding the FineSummaryPage and Activity passed to its constructor, in final
 * fields set once.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class EClosure implements View.OnClickListener {
  final FineSummaryPage fineSummaryPage;
  final Activity activity;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODk1");


  }

  EClosure(FineSummaryPage fineSummaryPage, Activity activity) {
    this.fineSummaryPage = fineSummaryPage;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
  }
}
