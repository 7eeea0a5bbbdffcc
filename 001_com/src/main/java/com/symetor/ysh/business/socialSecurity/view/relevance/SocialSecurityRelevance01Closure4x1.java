package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable holding an exception and data captured from a callback. run() takes no action.
 */
class SocialSecurityRelevance01Closure4x1 implements Runnable {
    final FrameworkException exception;
    final SocialSecurityRelevance01Result4 owner;
    final Object data;

    static {
        // Runs once when the class loads.
        ELibrary.getLibrary().i1("MjY4NDM3OTU3");
    }

    /**
     * The arguments are stored unchanged, with no null checks.
     */
    SocialSecurityRelevance01Closure4x1(SocialSecurityRelevance01Result4 owner, FrameworkException frameworkException, Object obj) {
        this.owner = owner;
        this.exception = frameworkException;
        this.data = obj;
    }

    @Override
    public void run() {

    }
}
