/*
 * Pay button listener for the decision list. It sets the page's current bill as the controller's
 * fine order and then starts payment with the clicked view's context.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.view.View;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.controller.WuhanTrafficFineController;

class PayDecisionsClickListener implements View.OnClickListener {
    final DecisionListPage page;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTIy"); }
    
    PayDecisionsClickListener(DecisionListPage page) {
      this.page = page;
    }
    
    @Override
    /**
     * Pays the decisions ticked.
     */
    public void onClick(View v) {
        // payFine receives only a context, so the bill is passed beforehand; it goes whole, with
        // its records carrying their selected flags.
        WuhanTrafficFineController.getInstance().setFineOrder(DecisionListPage.decisionOf(page));
        WuhanTrafficFineController.getInstance().payFine(v.getContext());
    }
}
