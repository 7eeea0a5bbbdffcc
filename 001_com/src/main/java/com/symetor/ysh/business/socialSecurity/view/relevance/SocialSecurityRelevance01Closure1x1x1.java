package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable that carries one callback outcome for deferred handling. run() is empty.
 */
class SocialSecurityRelevance01Closure1x1x1 implements Runnable {
    final FrameworkException exception;
    final SocialSecurityRelevance01Closure1x1 owner;
    final Object data;

    static {
        // Runs once, when the class loads.
        ELibrary.getLibrary().i1("MjY4NDM3OTQ4");
    }

    /**
     * The fields are final and hold whatever was passed, null included.
     */
    SocialSecurityRelevance01Closure1x1x1(SocialSecurityRelevance01Closure1x1 owner, FrameworkException frameworkException, Object obj) {
        this.owner = owner;
        this.exception = frameworkException;
        this.data = obj;
    }

    @Override
    public void run() {

    }
}
