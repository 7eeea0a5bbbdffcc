/*
 * Load-more listener for a pull-up list view that keeps, in a final field, the decision list page
 * it was built for.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import com.edog.ELibrary;
import com.solvodor.framework.view.NTPullUpListView;

class C2Closure implements NTPullUpListView.LoadMoreListener {
    final DecisionListPage page;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTIx"); }
    
    C2Closure(DecisionListPage page) {
      this.page = page;
    }
    
    public void onLoadMore() {}
}
