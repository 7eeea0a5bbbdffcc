package com.solvodor.business.life.bankmedical.view.unsign;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable that carries a listener and the error it got, so the outcome can be handled later on
 * another thread.
 */
class BClosure1x1x1 implements Runnable {
    final BClosure1x1 resultListener;
    final FrameworkException error;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTAy");
    }
    
    /**
     * The error may be null, since the result listener passes on whatever error it receives.
     */
    BClosure1x1x1(BClosure1x1 resultListener, FrameworkException error) {
    	this.resultListener = resultListener;
    	this.error = error;
    }
  
    @Override
    public void run() {}
}
