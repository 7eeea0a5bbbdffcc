/*
 * Handles the linked-account list on the UI thread before insurance information is shown. It hides
 * the loader and reports any error. A null or empty list raises a dialog offering to link an
 * account. A non-empty list is stored in the navigator, and the query-info page is then opened for
 * the owning activity.
 */
package com.symetor.ysh.business.socialSecurity.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.common.ui.DialogUtil;
import com.symetor.ysh.business.socialSecurity.data.GroupListResponse;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;

class SocialSecurityMenuRefreshTask implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    /** 响应对象 */
    final Object data;

    final SocialSecurityMenuRefreshAction outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTE3");
    }

    /**
     * 构造函数
     */
    SocialSecurityMenuRefreshTask(SocialSecurityMenuRefreshAction outer, FrameworkException error, Object data) {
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
        // 参保信息属于已关联的社保账户；尚未关联的，先关联
        GroupListResponse response = (GroupListResponse) data;
        if (response.grpResponses == null || response.grpResponses.isEmpty()) {
            DialogUtil.showConfirmDialog(outer.owner, false, null, null, "您尚未关联社保账户，是否现在关联？",
                    "取消", new QueryInfoLinkCancelListener(this), "确定", new QueryInfoLinkConfirmListener(this));
            return;
        }
        // The list is stored before the page opens so the page can read it from the navigator.
        // Unlike the payment-apply path, no further request is made.
        SocialSecurityNavigator.getInstance().setListResponse(response);
        SocialSecurityNavigator.getInstance().openQueryInfo(outer.owner);
    }

}
