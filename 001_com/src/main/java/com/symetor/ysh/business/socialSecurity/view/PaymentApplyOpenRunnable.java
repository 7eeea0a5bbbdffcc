package com.symetor.ysh.business.socialSecurity.view;

import com.edog.ELibrary;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable that carries an error from a SocialSecurityMenuClosure2x1x3 result, to be handled when
 * it runs.
 */
class SocialSecurityMenuClosure2x1x3x1 implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    static {
        // Runs once per class load, before the first instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3OTEy");
    }

    final SocialSecurityMenuClosure2x1x3 outer;

    /**
     * 构造函数
     */
    SocialSecurityMenuClosure2x1x3x1(SocialSecurityMenuClosure2x1x3 outer, FrameworkException error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        if (error != null) {
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        SocialSecurityNavigator.getInstance().openPaymentApply01(outer.outer.outer.owner);
    }

}
