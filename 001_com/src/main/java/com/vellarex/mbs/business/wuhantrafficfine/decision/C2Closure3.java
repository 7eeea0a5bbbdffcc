/*
 * Framework result listener bound to one decision list page; onResult is handed a result object
 * and a FrameworkException, and the page stays reachable through the final field.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class C2Closure3 implements FrameworkCallbacks.ResultListener {
    final DecisionListPage page;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTI0"); }
    
    C2Closure3(DecisionListPage page) {
      this.page = page;
    }
    
    @Override
    public void onResult(Object result, FrameworkException exception) {}
}
