package com.symetor.ysh.business.socialSecurity.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Result listener created by a SocialSecurityMenuLoadTask; it receives a response and an error in
 * a single call.
 */
class SocialSecurityMenuClosure2x1x3 implements FrameworkCallbacks.ResultListener {

    final SocialSecurityMenuLoadTask outer;

    static {
        // Runs once per class load, before the first instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3OTEz");
    }

    /**
     * 构造器
     */
    SocialSecurityMenuClosure2x1x3(SocialSecurityMenuLoadTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(Object response, FrameworkException error) {}

}
