package com.symetor.ysh.business.socialSecurity.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable that carries one finished menu-load result, an error and data, back to its
 * SocialSecurityMenuLoadAction.
 */
class SocialSecurityMenuLoadTask implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    /** 响应对象 */
    final Object data;

    final SocialSecurityMenuLoadAction outer;

    static {
        // Runs once per class load, before the first instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3OTE0");
    }

    /**
     * 构造函数
     */
    SocialSecurityMenuLoadTask(SocialSecurityMenuLoadAction outer, FrameworkException error, Object data) {
        this.outer = outer;
        this.error = error;
        this.data = data;
    }

    @Override
    public void run() {}

}
