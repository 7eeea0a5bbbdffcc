package com.symetor.common.listener;

import com.symetor.base.CcbApplication;

/**
 * 会话状态通知通道：事件（抽奖页的进入标志）记为会话键，抽奖页据此核对进入；会话标志留存待查。
 */
public class SessionHandlerImpl implements SessionHandler {

    private boolean flag = false;

    @Override
    public void onFlagChanged(boolean flag) {
        this.flag = flag;
    }

    @Override
    public boolean isActive() {
        return flag;
    }

    @Override
    public void onMessage(String message) {
        CcbApplication.jsonResults().setSessionKey(message);
    }
}
