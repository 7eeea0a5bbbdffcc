package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Deferred runnable holding one callback's exception and data. run() is empty.
 */
class SocialSecurityRelevance01Closure3x1x1 implements Runnable {
    final FrameworkException exception;
    final SocialSecurityRelevance01Closure3x1 owner;
    final Object data;

    static {
        // Runs once at class load.
        ELibrary.getLibrary().i1("MjY4NDM3OTU0");
    }

    /**
     * The values are captured as passed and are immutable afterwards.
     */
    SocialSecurityRelevance01Closure3x1x1(SocialSecurityRelevance01Closure3x1 owner, FrameworkException frameworkException, Object obj) {
        this.owner = owner;
        this.exception = frameworkException;
        this.data = obj;
    }

    @Override
    public void run() {

    }
}
