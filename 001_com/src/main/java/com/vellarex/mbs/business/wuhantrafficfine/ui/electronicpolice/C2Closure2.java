package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener that needs only the FineListPage.
 */
class C2Closure2 implements View.OnClickListener {
  final FineListPage fineListPage;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODg5");


  }

  C2Closure2(FineListPage fineListPage) {
    this.fineListPage = fineListPage;
  }

  @Override
  public void onClick(View v) {
  }
}
