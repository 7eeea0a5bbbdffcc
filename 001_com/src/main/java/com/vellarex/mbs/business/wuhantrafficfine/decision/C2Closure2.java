package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener bound to the decision list page.
 */
class C2Closure2 implements View.OnClickListener {
    final DecisionListPage page;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTIy"); }
    
    C2Closure2(DecisionListPage page) {
      this.page = page;
    }
    
    @Override
    public void onClick(View v) {}
}
