package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable that carries only an exception, with no result data. run() has no effect.
 */
class SocialSecurityRelevanceInfoSmsClosure2x1 implements Runnable {
    final FrameworkException exception;
    final SocialSecurityRelevanceInfoSmsResult3 owner;

    static {
        // Runs once on class load.
        ELibrary.getLibrary().i1("MjY4NDM3OTYw");
    }

    /**
     * The owner and the exception are stored as given.
     */
    SocialSecurityRelevanceInfoSmsClosure2x1(SocialSecurityRelevanceInfoSmsResult3 owner, FrameworkException frameworkException) {
        this.owner = owner;
        this.exception = frameworkException;
    }

    @Override
    public void run() {

    }
}
