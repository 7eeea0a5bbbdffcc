/*
 * Click listener for the query button on the decision detail page. It reads the licence text
 * field, trims the surrounding whitespace and asks the controller singleton to query written
 * decisions for that value, passing the stored activity.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.controller.WuhanTrafficFineController;

class DecisionQueryClickListener implements View.OnClickListener {
    final DecisionDetailPage page;
    final Activity activity;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTE5"); }
    
    DecisionQueryClickListener(DecisionDetailPage page, Activity activity) {
      this.page = page;
      this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        WuhanTrafficFineController.getInstance().queryWrittenDecision(activity,
                DecisionDetailPage.titleViewOf(page).getText().toString().trim());
    }
}
