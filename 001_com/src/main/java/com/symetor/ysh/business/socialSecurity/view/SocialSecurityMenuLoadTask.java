/*
 * Handles the linked-account list on the UI thread before payment apply. It hides the loader and
 * reports any error. When the list is empty it asks the user to link a social security account.
 * Otherwise it stores the list in the navigator and starts the summary query, whose answer flows
 * through PaymentApplySummaryListener and then PaymentApplyOpenRunnable.
 */
package com.symetor.ysh.business.socialSecurity.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.common.ui.DialogUtil;
import com.symetor.ysh.business.socialSecurity.data.GroupListResponse;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;

class SocialSecurityMenuLoadTask implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    /** 响应对象 */
    final Object data;

    final SocialSecurityMenuLoadAction outer;

    static {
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
    public void run() {
        ToastUtil.hideLoading();
        if (error != null) {
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        // 申报须先关联社保账户；已关联的，再查其缴存信息和可申报的档次
        GroupListResponse response = (GroupListResponse) data;
        // A null list counts as empty. In the dialog, confirm opens the linking page and cancel
        // only dismisses it, so either way no further request is made.
        if (response.grpResponses == null || response.grpResponses.isEmpty()) {
            DialogUtil.showConfirmDialog(outer.owner, false, null, null, "您尚未关联社保账户，是否现在关联？",
                    "取消", new PaymentApplyLinkCancelListener(this), "确定", new PaymentApplyLinkConfirmListener(this));
            return;
        }
        SocialSecurityNavigator.getInstance().setListResponse(response);
        // The loader shown here stays up until PaymentApplyOpenRunnable hides it after the query
        // answers.
        ToastUtil.showLoading();
        SocialSecurityRequest.getInstance().queryRegions(new PaymentApplySummaryListener(this));
    }

}
