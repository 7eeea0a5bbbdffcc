package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Holds one callback's exception and data for posting. run() does not use them.
 */
class SocialSecurityRelevance01Closure2x1x1 implements Runnable {
    final FrameworkException exception;
    final SocialSecurityRelevance01Closure2x1 owner;
    final Object data;

    static {
        // Runs once, on class load.
        ELibrary.getLibrary().i1("MjY4NDM3OTUx");
    }

    /**
     * The fields are fixed here and never reassigned.
     */
    SocialSecurityRelevance01Closure2x1x1(SocialSecurityRelevance01Closure2x1 owner, FrameworkException frameworkException, Object obj) {
        this.owner = owner;
        this.exception = frameworkException;
        this.data = obj;
    }

    @Override
    public void run() {

    }
}
