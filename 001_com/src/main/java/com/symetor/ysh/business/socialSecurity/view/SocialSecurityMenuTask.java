/*
 * Routes the menu on the UI thread once the linked-account list arrives. It hides the loader, and
 * on an error it shows the message and stops. Otherwise it opens the linked-account page with the
 * list or, when the list is null or empty, opens the linking page directly with no dialog.
 */
package com.symetor.ysh.business.socialSecurity.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.data.GroupListResponse;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;

class SocialSecurityMenuTask implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    /** 响应对象 */
    final Object data;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTA5");
    }

    final SocialSecurityMenuOpenAction outer;

    /**
     * 构造函数
     */
    SocialSecurityMenuTask(SocialSecurityMenuOpenAction outer, FrameworkException error, Object data) {
        this.outer = outer;
        this.error = error;
        this.data = data;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        if (error != null) {
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        // a linked account is shown; without one the customer links one first
        GroupListResponse response = (GroupListResponse) data;
        if (response.grpResponses != null && !response.grpResponses.isEmpty()) {
            // The response is handed straight to the page and is not stored in the navigator,
            // unlike in the load and refresh tasks.
            SocialSecurityNavigator.getInstance().openRelevanceInfo(outer.owner, response);
        } else {
            SocialSecurityNavigator.getInstance().openRelevance(outer.owner);
        }
    }

}
