/*
 * Runnable that carries one result listener together with a result object and a
 * FrameworkException, all fixed at construction, so they can be handled later when run is invoked.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class C2Closure3x1 implements Runnable {
    final C2Closure3 listener;
    final FrameworkException exception;
    final Object result;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTIz"); }
    
    /**
     * The constructor takes the exception before the result, which is the reverse of the onResult
     * parameter order.
     */
    C2Closure3x1(C2Closure3 listener, FrameworkException exception, Object result) {
      this.listener = listener;
      this.exception = exception;
      this.result = result;
    }
    
    @Override
    public void run() {}
}
