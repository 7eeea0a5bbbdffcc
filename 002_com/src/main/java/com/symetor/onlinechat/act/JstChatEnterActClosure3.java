/*
 * Login callback that runs when login completes. Only if CcbApplication then reports a logged-in
 * user does it pass the activity to JstChatEnterAct.getInfoOnline; otherwise it does nothing.
 */
package com.symetor.onlinechat.act;

import com.symetor.base.CcbApplication;
import com.solvodor.framework.service.SsoController;

/**
 * 登录成功回调函数
 */
class JstChatEnterActClosure3 implements SsoController.LoginCallback {
    final JstChatEnterAct activity;

    JstChatEnterActClosure3(JstChatEnterAct act) {
        this.activity = act;
    }

    @Override
    public void onComplete() {
        CcbApplication.jsonResults();
        if (CcbApplication.isLoggedIn()) {
            // 获取该客户的姓名和客服聊天记录
            JstChatEnterAct.getInfoOnline(activity);
        }
    }
}
