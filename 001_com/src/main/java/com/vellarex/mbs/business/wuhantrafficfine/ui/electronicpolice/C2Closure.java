/*
 * Load-more listener for an NTPullUpListView that keeps the FineListPage it is built with in a
 * final field.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import com.edog.ELibrary;
import com.solvodor.framework.view.NTPullUpListView;

class C2Closure implements NTPullUpListView.LoadMoreListener {
  final FineListPage fineListPage;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODg4");


  }

  C2Closure(FineListPage fineListPage) {
    this.fineListPage = fineListPage;
  }

  public void onLoadMore() {
  }
}
